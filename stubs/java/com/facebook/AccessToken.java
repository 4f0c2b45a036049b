// Stand-in for a Facebook access token (Facebook sign-in is not served here): the profile (id, name,
// email) of the account it was given to, which the "me" request answers.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

	final JSONObject profile;

	public AccessToken(JSONObject profile) {
		this.profile = profile;
	}
}
