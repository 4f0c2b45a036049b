// Stand-in for httpclientandroidlib's response (that library is not served here): its entity's
// content is the reply stream (the error stream when the status is 400 or more).
package ch.boye.httpclientandroidlib;

public class HttpResponse {

	private final HttpEntity entity;

	public HttpResponse(HttpEntity entity) {
		this.entity = entity;
	}

	public HttpEntity getEntity() {
		return entity;
	}
}
