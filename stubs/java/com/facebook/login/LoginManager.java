// Stand-in for the Facebook SDK's login manager (Facebook sign-in needs Facebook's app and servers,
// not here). logInWithReadPermissions starts a sign-in screen for result (action LOGIN_ACTION,
// request code LOGIN_REQUEST_CODE); its result, through CallbackManager.onActivityResult, calls
// onSuccess with a token for the profile set by setSignedInProfile (RESULT_OK), onError when no
// profile is set (RESULT_OK), or onCancel (any other result).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {

	public static final String LOGIN_ACTION = "com.facebook.LOGIN";
	public static final int LOGIN_REQUEST_CODE = 0x0FB0;

	private static LoginManager instance;
	private static JSONObject signedInProfile;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	// Stand-in's hook: the Facebook profile the sign-in screen signs in with (null id: none).
	public static void setSignedInProfile(String id, String name, String email) {
		if (id == null) {
			signedInProfile = null;
			return;
		}
		try {
			signedInProfile = new JSONObject().put("id", id).put("name", name).put("email", email);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK) {
					callback.onCancel();
				} else if (signedInProfile == null) {
					callback.onError(new FacebookException("No Facebook profile signed in"));
				} else {
					callback.onSuccess(new LoginResult(new AccessToken(signedInProfile)));
				}
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		activity.startActivityForResult(new Intent(LOGIN_ACTION), LOGIN_REQUEST_CODE);
	}

	public void logOut() {
	}
}
