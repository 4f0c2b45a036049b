// Stand-in for the Facebook SDK (Facebook sign-in needs Facebook's app and servers, not here):
// nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private FacebookSdk() {
	}

	public static void sdkInitialize(Context applicationContext) {
	}
}
