// Stand-in for httpclientandroidlib's multipart mode (that library is not served here).
package ch.boye.httpclientandroidlib.entity.mime;

public enum HttpMultipartMode {
	BROWSER_COMPATIBLE
}
