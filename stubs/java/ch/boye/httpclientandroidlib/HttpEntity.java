// Stand-in for httpclientandroidlib's entity (that library is not served here): a reply to read.
package ch.boye.httpclientandroidlib;

import java.io.IOException;
import java.io.InputStream;

public interface HttpEntity {
	InputStream getContent() throws IOException;
}
