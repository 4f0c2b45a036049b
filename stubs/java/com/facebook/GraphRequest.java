// Stand-in for a Facebook Graph API request (Facebook's servers are not here): the "me" request
// answers, on the main looper, the token's profile limited to the asked "fields" (id and name when none
// are asked).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		final JSONObject me = new JSONObject();
		try {
			for (String field : parameters.getString("fields", "id,name").split(",")) {
				Object value = accessToken.profile.opt(field.trim());
				if (value != null) {
					me.put(field.trim(), value);
				}
			}
		} catch (JSONException e) {
			throw new FacebookException(e.getMessage());
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(me, new GraphResponse());
			}
		});
	}
}
