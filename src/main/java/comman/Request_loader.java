package comman;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Global loader shown while a request runs.
 */
public class Request_loader {
	private ProgressDialog pDialog;

	public Request_loader(Context context) {
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Please wait...");
		// Not cancelable, so only hidepDialog removes it; every request path must call it.
		pDialog.setCancelable(false);
	}

	/**
	 * The isShowing checks make repeated show or hide calls harmless.
	 */
	public void showpDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	public void hidepDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}
}
