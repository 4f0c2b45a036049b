package com.zalvatix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import comman.CommanMethod;
import comman.Comman_Dialog;
import comman.Comman_api;
import comman.Comman_message;
import comman.Request_loader;
import comman.SharedPrefs;

import network.HttpManager;
import network.RequestPackage;

import org.json.JSONObject;

public class Verification extends AppCompatActivity implements View.OnClickListener {

	private TextView txt_title, txt_verify;
	private EditText edt_mobile;
	private Button btn_submit;
	private Typeface candara;
	private SharedPrefs prefrance;
	String device_imei = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification);

		init();
	}

	// Initializing variables
	private void init() {
		// Initialize for Getting Imei Number
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		device_imei = telephonyManager.getDeviceId();

		prefrance = new SharedPrefs(this);
		candara = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.Candara));

		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_verify = (TextView) findViewById(R.id.txt_verify);
		edt_mobile = (EditText) findViewById(R.id.edt_mobile);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		txt_title.setTypeface(candara);
		txt_verify.setTypeface(candara);
		edt_mobile.setTypeface(candara);
		btn_submit.setTypeface(candara);

		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_submit:

			verification_validation();

			break;

		default:
			break;
		}
	}

	// Mobile number validation
	private void verification_validation() {
		if (edt_mobile.getText().toString().trim().equalsIgnoreCase("")) {
			Comman_Dialog.Show_alert(Comman_message.valid_mobile, Verification.this);
			edt_mobile.requestFocus();
		} else if (edt_mobile.getText().toString().trim().length() < 10) {
			Comman_Dialog.Show_alert(Comman_message.valid_mobile_length, Verification.this);
			edt_mobile.requestFocus();
		} else {
			if (CommanMethod.isInternetOn(Verification.this)) {
				requestData_verification();
			} else {
				Comman_Dialog.Show_alert("You don't have internet connection.", Verification.this);
			}
		}
	}

	// Intialize async task for device verification
	private void requestData_verification() {
		RequestPackage p = new RequestPackage();
		p.setMethod("POST");
		p.setUri("https://zalvatix.example/api/" + Comman_api.verification_api);
		p.setParam("userid", prefrance.getUser_id());
		p.setParam("mobile", edt_mobile.getText().toString().trim());
		p.setParam("imei", device_imei);
		new Verification_api().execute(p);
	}

	// Execute on this api hit for device verification
	private class Verification_api extends AsyncTask<RequestPackage, String, String> {
		Request_loader Loader;

		@Override
		protected String doInBackground(RequestPackage... params) {
			return HttpManager.getData(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show Global loader
			Loader = new Request_loader(Verification.this);
			Loader.showpDialog();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Log.e("result", "" + result);
			if (result != null) {
				try {
					JSONObject responce_ob = new JSONObject(result);
					if (responce_ob.getInt("response") == 200) {
						prefrance.Saveisverifide("0");
						startActivity(new Intent(Verification.this, Contact.class));
						overridePendingTransition(R.anim.rlslid_in, R.anim.rlslid_out);
						finish();
					} else {
						Comman_Dialog.Show_alert("Invalid mobile number.", Verification.this);
					}
				} catch (Exception e) {
					Log.e("Error_verification", "" + e.getMessage());
					Comman_Dialog.Show_alert("Oops! Something went to wrong try after some time.", Verification.this);
				}
			}
			// Hide Global loader
			Loader.hidepDialog();
		}
	}
}
