package comman;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommanMethod {

	// True when the device has a connected network.
	public static boolean isInternetOn(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so null also counts as
		// offline.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
