// Stand-in for Google Play services' connection result, used for Google sign-in (needs Play services,
// not here). Its resolution starts a sign-in screen for result: an Intent with action SIGN_IN_ACTION,
// started through a headless fragment so the stand-in sees the result code; RESULT_OK signs the client
// in when Plus.setSignedInAccount has given an account. The result then goes on to the activity's
// onActivityResult with the caller's request code, as a real resolution's result does.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ConnectionResult {

	public static final int SIGN_IN_REQUIRED = 4;

	// Action of the stand-in sign-in screen's Intent.
	public static final String SIGN_IN_ACTION = "com.google.android.gms.SIGN_IN";

	private static final String FRAGMENT_TAG = "com.google.android.gms.SIGN_IN";

	private final int errorCode;
	private final GoogleApiClient client;

	public ConnectionResult(int errorCode, GoogleApiClient client) {
		this.errorCode = errorCode;
		this.client = client;
	}

	public boolean hasResolution() {
		return errorCode == SIGN_IN_REQUIRED && client != null;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		FragmentManager manager = activity.getFragmentManager();
		SignInFragment fragment = (SignInFragment) manager.findFragmentByTag(FRAGMENT_TAG);
		if (fragment == null) {
			fragment = new SignInFragment();
			manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
		}
		fragment.client = client;
		fragment.startActivityForResult(new Intent(SIGN_IN_ACTION), requestCode);
	}

	// Receives the sign-in screen's result, then hands it to the activity.
	public static class SignInFragment extends Fragment {
		GoogleApiClient client;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (resultCode == Activity.RESULT_OK && client != null && Plus.hasSignedInAccount()) {
				client.setSignedIn(true);
			}
			try {
				Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				onActivityResult.setAccessible(true);
				onActivityResult.invoke(getActivity(), requestCode, resultCode, data);
			} catch (InvocationTargetException e) {
				if (e.getCause() instanceof RuntimeException) {
					throw (RuntimeException) e.getCause();
				}
				throw new RuntimeException(e.getCause());
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
