// Stand-in for httpclientandroidlib's part body (that library is not served here): the bytes of one
// form part, and its filename (null for a text part).
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody {
	String getFilename();

	void writeTo(OutputStream out) throws IOException;
}
