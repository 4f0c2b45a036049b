// Stand-in for httpclientandroidlib's entity (that library is not served here): a body to send or a
// reply to read.
package ch.boye.httpclientandroidlib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface HttpEntity {
	InputStream getContent() throws IOException;

	String getContentType();

	void writeTo(OutputStream out) throws IOException;
}
