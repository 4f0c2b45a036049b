// Stand-in for httpclientandroidlib's POST request (that library is not served here): the URL, the
// headers set, and the body.
package ch.boye.httpclientandroidlib.client.methods;

import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpPost {

	private final String uri;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private MultipartEntity entity;

	public HttpPost(String uri) {
		this.uri = uri;
	}

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setEntity(MultipartEntity entity) {
		this.entity = entity;
	}

	public String getUri() {
		return uri;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public MultipartEntity getEntity() {
		return entity;
	}
}
