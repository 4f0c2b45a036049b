// Stand-in for a Facebook access token (Facebook sign-in is not served here): a token string and the
// profile (id, name, email) of the account it was given to, which the "me" request answers.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

	private final String token;
	final JSONObject profile;

	public AccessToken(String token, JSONObject profile) {
		this.token = token;
		this.profile = profile;
	}
}
