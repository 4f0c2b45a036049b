// Stand-in for httpclientandroidlib's byte-array part (that library is not served here): the bytes
// under the given filename.
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.IOException;
import java.io.OutputStream;

public class ByteArrayBody implements ContentBody {

	private final byte[] data;
	private final String filename;

	public ByteArrayBody(byte[] data, String filename) {
		this.data = data;
		this.filename = filename;
	}

	@Override
	public String getFilename() {
		return filename;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(data);
	}
}
