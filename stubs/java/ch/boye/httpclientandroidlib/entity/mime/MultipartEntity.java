// Stand-in for httpclientandroidlib's multipart entity (that library is not served here): a
// multipart/form-data body, text parts in their own charset, file and byte parts with a filename and
// Content-Type application/octet-stream.
package ch.boye.httpclientandroidlib.entity.mime;

import ch.boye.httpclientandroidlib.entity.mime.content.ContentBody;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartEntity {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
	private final List<String> names = new ArrayList<String>();
	private final List<ContentBody> bodies = new ArrayList<ContentBody>();

	public MultipartEntity(HttpMultipartMode mode) {
	}

	public void addPart(String name, ContentBody body) {
		names.add(name);
		bodies.add(body);
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	public void writeTo(OutputStream out) throws IOException {
		for (int i = 0; i < names.size(); i++) {
			ContentBody body = bodies.get(i);
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
			if (body.getFilename() != null) {
				head.append("; filename=\"").append(body.getFilename()).append("\"\r\n");
				head.append("Content-Type: application/octet-stream");
			}
			head.append("\r\n\r\n");
			out.write(head.toString().getBytes(UTF_8));
			body.writeTo(out);
			out.write("\r\n".getBytes(UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
	}
}
