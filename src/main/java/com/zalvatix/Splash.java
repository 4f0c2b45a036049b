/*
 * Splash screen that prepares storage folders, logs the app's signing-key hashes, and adds a
 * welcome notification on the first run. After three seconds it opens another screen chosen from
 * the stored user state. SharedPrefs holds the first-run flag as well as the user id and
 * verification flag that decide the route.
 */
package com.zalvatix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import comman.Comman_url;
import comman.SharedPrefs;

import database.Database_zalvatix;

import java.io.File;
import java.security.MessageDigest;
import java.util.Calendar;

public class Splash extends Activity {
	private Typeface candara;
	ImageView img_logo;
	Handler handler;
	int cal_month, cal_day, cal_year;
	Database_zalvatix database;
	SharedPrefs prefrance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		handler = new Handler();
		// mkdir creates only the last path segment and its result is ignored, so each folder
		// appears only if its parent already exists.
		File folder_main = new File(Comman_url.main_folder);
		if (!folder_main.exists()) {
			folder_main.mkdir();
			Log.e("ZalvaTix", "Create");
		} else {
			Log.e("ZalvaTix", "Exist");
		}

		File folder_contact = new File(Comman_url.contact_folder);
		if (!folder_contact.exists()) {
			folder_contact.mkdir();
			Log.e("Contact_Backup", "Create");
		} else {
			Log.e("Contact_Backup", "Exist");
		}

		File folder_call = new File(Comman_url.callrecord_folder);
		if (!folder_call.exists()) {
			folder_call.mkdir();
			Log.e("Call_Record", "Yes");
		} else {
			Log.e("Call_Record", "Exist");
		}

		File folder_profpic=new File("/data/data/com.zalvatix/Profilepic/");
		if(!folder_profpic.exists()){
			folder_profpic.mkdir();
		}

		try {
			// For each signing certificate, a SHA-1 digest is logged in Base64; any failure is
			// silently ignored.
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.zalvatix", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("KeyHash:", "" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (Exception e) {
		}
		candara = Typeface.createFromAsset(this.getAssets(), getResources()
				.getString(R.string.Candara));
		database = new Database_zalvatix(this);
		prefrance = new SharedPrefs(this);
		// The flag becomes "1" before the insert, so the welcome row is added only while the flag
		// still reads "0".
		if (prefrance.getisnotifirst().equalsIgnoreCase("0")) {
			Calendar date = Calendar.getInstance();
			cal_year = date.get(Calendar.YEAR);
			// Calendar.MONTH counts from zero, hence the +1.
			cal_month = date.get(Calendar.MONTH) + 1;
			cal_day = date.get(Calendar.DAY_OF_MONTH);
			prefrance.Saveisnotifirst("1");
			String new_day = "", datates;
			// Day and month are zero-padded to two digits to form dd/MM/yyyy; for example, day 5
			// and month 3 give "05/03/" followed by the year.
			if (cal_day >= 10) {
				new_day = "" + cal_day;
			} else {
				new_day = "0" + cal_day;
			}
			String new_motnth = "";
			if (cal_month >= 10) {
				new_motnth = "" + cal_month;
			} else {
				new_motnth = "0" + cal_month;
			}

			datates = new_day + "/" + new_motnth + "/" + cal_year;
			database.User_notification_insert(
					"Welcome to ZalvaTix.It is safe, secure and user friendly with professional user interface.",
					datates);
		}
		img_logo = (ImageView) findViewById(R.id.img_logo);
		Log.e("GCm_key", "" + prefrance.getGcm_keys());
		load_thred();
	}

	private void load_thred() {
		// After 3000 ms, an empty stored user id leads to Login; otherwise isverifide "1" leads to
		// Verification and any other value to Contact. The splash finishes in every branch.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (prefrance.getUser_id().equalsIgnoreCase("")) {
					startActivity(new Intent(Splash.this, Login.class));
					overridePendingTransition(R.anim.rlslid_in,
							R.anim.rlslid_out);
				} else {
					if (prefrance.getisverifide().equalsIgnoreCase("1")) {
						startActivity(new Intent(Splash.this,
								Verification.class));
						overridePendingTransition(R.anim.rlslid_in,
								R.anim.rlslid_out);
					} else {
						startActivity(new Intent(Splash.this, Contact.class));
						overridePendingTransition(R.anim.rlslid_in,
								R.anim.rlslid_out);
					}
				}
				finish();
			}
		}, 3000);
	}
}
