// Stand-in for httpclientandroidlib's default client (that library is not served here; Apache
// httpclient clashes with the old org.apache.http classes inside Robolectric): really sends the POST
// over java.net.HttpURLConnection (HTTP or HTTPS) with the request's headers and body, and answers the
// reply stream (the error stream when the status is 400 or more); its connection manager's shutdown
// closes the connection.
package ch.boye.httpclientandroidlib.impl.client;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.conn.ClientConnectionManager;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DefaultHttpClient implements HttpClient {

	private HttpURLConnection connection;

	@Override
	public HttpResponse execute(HttpPost request) throws IOException {
		connection = (HttpURLConnection) new URL(request.getUri()).openConnection();
		connection.setRequestMethod("POST");
		for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		MultipartEntity body = request.getEntity();
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", body.getContentType());
			OutputStream out = connection.getOutputStream();
			try {
				body.writeTo(out);
			} finally {
				out.close();
			}
		}
		int status = connection.getResponseCode();
		InputStream reply = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		final InputStream content = reply != null ? reply : new ByteArrayInputStream(new byte[0]);
		return new HttpResponse(() -> content);
	}

	@Override
	public ClientConnectionManager getConnectionManager() {
		return () -> {
			if (connection != null) {
				connection.disconnect();
			}
		};
	}
}
