package com.zalvatix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import bean.Contact_bean;

import comman.Comman_url;
import comman.SharedPrefs;

import database.Database_zalvatix;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Call_receiver extends BroadcastReceiver {

	// Each broadcast gets a new receiver, so the call in progress is kept in static fields.
	private static String call_number = "";
	private static String call_type = "";
	private static Contact_bean call_contact;
	private static MediaRecorder recorder;
	private static FileOutputStream record_stream;
	private static String record_file = "";

	private SharedPrefs prefrance;
	private Database_zalvatix database;

	@Override
	public void onReceive(Context context, Intent intent) {
		prefrance = new SharedPrefs(context);
		database = new Database_zalvatix(context);

		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction()))
		{
			call_number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			call_type = "1";
			Log.e("Outgoing_call", "" + call_number);
			return;
		}

		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		Log.e("Call_state", "" + state);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state))
		{
			call_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			call_type = "0";
		}
		else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state))
		{
			Start_record();
		}
		else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state))
		{
			Stop_record();
			call_number = "";
			call_type = "";
			call_contact = null;
		}
	}

	private void Start_record() {
		// An empty number would match every contact in the suffix lookup.
		if (recorder != null || !prefrance.getisrecord().equalsIgnoreCase("1") || TextUtils.isEmpty(call_number))
			return;

		Contact_bean contact = database.User_contact_detail(call_number);
		if (contact == null || !contact.getRecord().equalsIgnoreCase("1"))
			return;

		try {
			File folder = new File(Comman_url.callrecord_folder);
			if (!folder.exists())
				folder.mkdirs();
			File file = File.createTempFile("Record_", ".3gp", folder);
			record_stream = new FileOutputStream(file);

			MediaRecorder media = new MediaRecorder();
			media.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
			media.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			media.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			media.setOutputFile(record_stream.getFD());
			media.prepare();
			media.start();

			recorder = media;
			record_file = file.getName();
			call_contact = contact;
			Log.e("Record_start", "" + file.getPath());
		} catch (Exception e) {
			Log.e("Record_error", "" + e.getMessage());
		}
	}

	private void Stop_record() {
		if (recorder == null)
			return;

		try {
			recorder.stop();
			recorder.release();
			record_stream.close();

			String date = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault()).format(new Date());
			database.User_record_insert(call_contact.getContact_name(), call_number, call_contact.getImage_url(), date, record_file, call_type);
			Log.e("Record_saved", "" + record_file);
		} catch (Exception e) {
			Log.e("Record_error", "" + e.getMessage());
		}
		recorder = null;
		record_stream = null;
		record_file = "";
	}
}
