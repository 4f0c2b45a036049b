// Stand-in for httpclientandroidlib's text part (that library is not served here): the text in the
// given charset, US-ASCII when none is given (characters outside it become '?').
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody implements ContentBody {

	private final byte[] content;

	public StringBody(String text) throws UnsupportedEncodingException {
		this(text, Charset.forName("US-ASCII"));
	}

	public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
		content = text.getBytes(charset);
	}

	@Override
	public String getFilename() {
		return null;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(content);
	}
}
