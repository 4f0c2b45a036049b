package network;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One request: method, address and form parameters.
 */
public class RequestPackage {
	private String uri;
	private String method;
	private Map<String, String> params = new HashMap<String, String>();

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setParam(String key, String value) {
		params.put(key, value);
	}

	// Parameters as a form-encoded string: key1=value1&key2=value2
	public String getEncodedParams() {
		StringBuilder sb = new StringBuilder();
		// HashMap keeps no order, so the parameter order in the body varies.
		for (String key : params.keySet()) {
			String value = null;
			try {
				// A null value is sent as an empty string. Only values are encoded; keys are
				// appended as they are.
				value = URLEncoder.encode(params.get(key) == null ? "" : params.get(key), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(key + "=" + value);
		}
		return sb.toString();
	}
}
