/*
 * Handles Google Cloud Messaging callbacks for the app. On registration the id is saved to
 * SharedPrefs. Each incoming message with a non-empty "message" extra is first stored in the local
 * database with the current day formatted dd/MM/yyyy, then shown as a system notification that
 * opens Splash. Errors are only logged, and unregistration and deleted-message callbacks do
 * nothing.
 */
package com.zalvatix;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import comman.Comman_api;
import comman.SharedPrefs;

import database.Database_zalvatix;

import java.util.Calendar;

public class GCMIntentService extends GCMBaseIntentService {

	private SharedPrefs prefrance;
	String message="";
	int cal_year,cal_month,cal_day;
	Database_zalvatix database;

	private static final String TAG = "GCMBaseIntentService";

	public GCMIntentService() {
		// The base service is built with the sender id from Comman_api.
		super(Comman_api.Gcm_appid);

	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		prefrance = new SharedPrefs(context);
		Log.e("registrationId", "" + registrationId);
		// Saving the id lets other code read the registration key from preferences.
		prefrance.SaveGcm_keys(registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {

	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// A missing extra yields null, which the check below skips, as it does an empty string.
		message = intent.getStringExtra("message");
		database=new Database_zalvatix(context);
		if (message != null && !message.equalsIgnoreCase(""))
		{
			Calendar date = Calendar.getInstance();
			cal_year = date.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so 1 is added to get the calendar month.
			cal_month = date.get(Calendar.MONTH)+1;
			cal_day = date.get(Calendar.DAY_OF_MONTH);

			String new_day;
			// Day and month are zero-padded to two digits; for example day 5 with month index 2
			// becomes "05/03/" followed by the year.
			if(cal_day >= 10){
				new_day=""+cal_day;
			}else{
				new_day="0"+cal_day;
			}
			String datates=new_day+"/"+(cal_month >= 10 ? ""+cal_month : "0"+cal_month)+"/"+cal_year;

			// The message is stored before the notification is posted, so it is kept even after
			// the notification is dismissed.
			database.User_notification_insert(message,datates);
			generateNotification(context, message);
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total)
	{

	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		// Returning the base class result leaves the retry decision to the library.
		return super.onRecoverableError(context, errorId);
	}


	private void generateNotification(Context context, String message)
	{


		// DEFAULT_ALL uses the system sound, vibration and lights; BigTextStyle shows the full
		// message when expanded; auto-cancel removes it once tapped.
		NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.zalvatix_logo).setContentTitle(getResources().getString(R.string.app_name))
				.setContentText(message)
				.setDefaults(android.app.Notification.DEFAULT_ALL)
				.setAutoCancel(true)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

		Intent main_intent = new Intent(context, Splash.class);

		// Request code 1 and flags 0 are fixed, so each message reuses the same pending intent to
		// Splash.
		PendingIntent intent = PendingIntent.getActivity(context, 1, main_intent, 0);


		mBuilder.setContentIntent(intent);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// The fixed id 1 makes each new message replace the previous notification; earlier
		// messages remain only in the database.
		mNotificationManager.notify(1, mBuilder.build());

	}

}
