package network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a RequestPackage as a form-encoded POST and returns the reply body, or null on failure.
 */
public class HttpManager {

	public static String getData(RequestPackage p) {
		BufferedReader reader = null;
		try {
			URL url = new URL(p.getUri());
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod(p.getMethod());
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStreamWriter writer = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
			// The body is written before getInputStream, which sends the request and waits for the
			// reply.
			writer.write(p.getEncodedParams());
			writer.flush();
			writer.close();
			StringBuilder sb = new StringBuilder();
			reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line ends and each line gets "\n", so CRLF becomes LF and the
				// result ends with a newline.
				sb.append(line + "\n");
			}
			reader.close();
			return sb.toString();
		} catch (Exception e) {
			Log.e("HttpManager", "" + e.getMessage());
			return null;
		}
	}
}
