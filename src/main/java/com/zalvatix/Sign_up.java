/*
 * Presents a sign-up form, lets the user pick and square-crop a profile picture, checks the fields
 * in a fixed order, and then posts them as a multipart request from a background task. init binds
 * the views and fonts, and starts push registration when no key is stored. onClick handles the
 * back arrow, the picture, the submit button and the privacy link. The crop flow runs through
 * onActivityResult, beginCrop and handleCrop, which leave the cropped file's URI in image_uri for
 * the upload to read. When the response code is 200, the returned user record is written to
 * SharedPrefs and the Contact screen opens.
 */
package com.zalvatix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;

import com.google.android.gcm.GCMRegistrar;
import com.soundcloud.android.crop.Crop;

import comman.CommanMethod;
import comman.Comman_Dialog;
import comman.Comman_api;
import comman.Comman_message;
import comman.Request_loader;
import comman.SharedPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Sign_up extends AppCompatActivity implements OnClickListener {
	private Typeface candara;
	private TextView txt_title,txt_privacy;
	private ImageView img_back;
	private CircleImageView img_profilepic;
	private EditText edt_username, edt_email_address, edt_mobile,
			edt_password,edt_city,edt_state,edt_country;
	private Button btn_signup;
	private SharedPrefs prefrance;
	/**
	 * Empty until a crop succeeds; the upload adds a profilepic part only when this is non-empty.
	 */
	private String image_uri = "";
	/**
	 * Filled in init from TelephonyManager and sent in the imei form part.
	 */
	private String device_imei = "";
	/**
	 * Assigned only in init for the registration check; the upload reads the key from prefrance
	 * instead.
	 */
	private String regId = "";
	private LinearLayout linear_privacy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		init();
	}

	private void init() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		device_imei = telephonyManager.getDeviceId();
		Log.e("device_imei", "" + device_imei);
		prefrance = new SharedPrefs(this);
		candara = Typeface.createFromAsset(this.getAssets(), getResources()
				.getString(R.string.Candara));
		// Registration is tried only when no key is stored and the device is online; if
		// GCMRegistrar already holds an ID, register is skipped.
		if (prefrance.getGcm_keys().equalsIgnoreCase("")) {
			if (CommanMethod.isInternetOn(this)) {
				GCMRegistrar.checkManifest(this);
				regId = GCMRegistrar.getRegistrationId(this);
				Log.e("regId", "" + regId);
				if (regId.equalsIgnoreCase(""))
					GCMRegistrar.register(this, Comman_api.Gcm_appid);
			}
		}
		txt_title = (TextView) findViewById(R.id.txt_title);
		img_profilepic = (CircleImageView) findViewById(R.id.img_profilepic);
		edt_username = (EditText) findViewById(R.id.edt_username);
		edt_email_address = (EditText) findViewById(R.id.edt_email_address);
		edt_mobile = (EditText) findViewById(R.id.edt_mobile);
		img_back = (ImageView) findViewById(R.id.img_back);
		txt_privacy=(TextView)findViewById(R.id.txt_privacy);
		img_back.setOnClickListener(this);
		// Each Google account overwrites the email field, so with several accounts the last one
		// returned is shown; with none the field stays as laid out.
		Account[] accounts = AccountManager.get(this).getAccountsByType(
				"com.google");
		for (Account account : accounts) {
			edt_email_address.setText(account.name);
		}
		edt_password = (EditText) findViewById(R.id.edt_password);
		edt_city = (EditText) findViewById(R.id.edt_city);
		edt_state = (EditText) findViewById(R.id.edt_state);
		edt_country=(EditText)findViewById(R.id.edt_country);
		btn_signup = (Button) findViewById(R.id.btn_signup);
		linear_privacy=(LinearLayout)findViewById(R.id.linear_privacy);

		txt_title.setTypeface(candara);
		edt_username.setTypeface(candara);
		edt_mobile.setTypeface(candara);
		edt_email_address.setTypeface(candara);
		edt_password.setTypeface(candara);
		edt_city.setTypeface(candara);
		edt_state.setTypeface(candara);
		edt_country.setTypeface(candara);
		btn_signup.setTypeface(candara);
		txt_privacy.setTypeface(candara);
		btn_signup.setOnClickListener(this);
		img_profilepic.setOnClickListener(this);
		linear_privacy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			startActivity(new Intent(Sign_up.this, Login.class));
			overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
			finish();
			break;
		case R.id.img_profilepic:
			// The placeholder is reset before picking, so a cancelled pick shows the default image
			// while image_uri still keeps any earlier crop for upload.
			img_profilepic.setImageDrawable(getResources().getDrawable(
					R.drawable.user));
			Crop.pickImage(this);
			break;
		case R.id.btn_signup:
			Check_validation();
			break;
		case R.id.linear_privacy:
			privacy_popup();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(Sign_up.this, Login.class));
		overridePendingTransition(R.anim.lrslid_in, R.anim.lrslid_out);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// A successful pick starts the crop, and a crop result is passed on whatever its code so
		// errors can be shown; a cancelled pick does nothing.
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK)
			beginCrop(result.getData());
		else if (requestCode == Crop.REQUEST_CROP)
			handleCrop(resultCode, result);
	}

	private void beginCrop(Uri source) {
		// Every crop writes to the same cache file named "cropped", replacing the previous one.
		Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
		Crop.of(source, destination).asSquare().start(this);
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			image_uri = Crop.getOutput(result).toString();
			Log.e("imageuri", "" + image_uri);
			img_profilepic.setImageURI(Crop.getOutput(result));
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checking stops at the first failing field, which gets its alert and focus, in this order:
	 * username, email, mobile (non-empty, then at least 10 characters), password (non-empty, then
	 * at least 6), city, state and country. The request starts only when all pass and the network
	 * is on. Example: a trimmed mobile of "98765" has length 5, so the mobile length alert is
	 * shown.
	 */
	private void Check_validation() {
		if (edt_username.getText().toString().trim().equalsIgnoreCase("")) {
			Comman_Dialog.Show_alert(Comman_message.valid_username,this);
			edt_username.requestFocus();
		} else if (!isValidEmail(edt_email_address.getText().toString().trim())) {
			Comman_Dialog.Show_alert(Comman_message.valid_email,this);
			edt_email_address.requestFocus();
		} else if (edt_mobile.getText().toString().trim().equalsIgnoreCase("")) {
			Comman_Dialog.Show_alert(Comman_message.valid_mobile,this);
			edt_mobile.requestFocus();
		} else if(edt_mobile.getText().toString().trim().length()<10){
			Comman_Dialog.Show_alert(Comman_message.valid_mobile_length,this);
			edt_mobile.requestFocus();
		} else if (edt_password.getText().toString().trim().equalsIgnoreCase("")) {
			Comman_Dialog.Show_alert(Comman_message.valid_password,this);
			edt_password.requestFocus();
		} else if (edt_password.getText().toString().trim().length() < 6) {
			Comman_Dialog.Show_alert(Comman_message.valid_password_lenth,this);
			edt_password.requestFocus();
		}  else if (edt_city.getText().toString().trim().equalsIgnoreCase("")) {
		Comman_Dialog.Show_alert(Comman_message.valid_city,this);
		edt_city.requestFocus();
	} else if (edt_state.getText().toString().trim().equalsIgnoreCase("")) {
		Comman_Dialog.Show_alert(Comman_message.valid_state,this);
		edt_state.requestFocus();
	} else if (edt_country.getText().toString().trim().equalsIgnoreCase("")) {
		Comman_Dialog.Show_alert(Comman_message.valid_country,this);
		edt_country.requestFocus();
	} else {
			if (CommanMethod.isInternetOn(this)) {
				new Signup_syns().execute();
			} else {
				Comman_Dialog.Show_alert("You don't have internet connection.",this);
			}
		}
	}

	public boolean isValidEmail(String email) {
		boolean isValid = false;

		String expression = "^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Runs the sign-up upload off the main thread while a Request_loader dialog is shown;
	 * onPostExecute parses the reply and hides the dialog at its end.
	 */
	private class Signup_syns extends AsyncTask<String, Void, String> {
		Request_loader Loader;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Loader=new Request_loader(Sign_up.this);
			Loader.showpDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays empty if any step throws, since the catch below only logs.
			String Responce_jason = "";
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost postRequest = new HttpPost("https://api-host.example/api/"
						+ Comman_api.Sigup_api);
				postRequest.setHeader("enctype", "multipart/form-data");

				// Each field goes in as its own form part; username, city, state, country and
				// password get an explicit UTF-8 charset, and the others use StringBody's default.
				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				reqEntity.addPart("username", new StringBody(edt_username
						.getText().toString().trim(), Charset.forName("UTF-8")));
				Log.e("username", ""
						+ edt_username.getText().toString().trim());

				reqEntity.addPart("email", new StringBody(edt_email_address
						.getText().toString().trim()));
				Log.e("email", ""
						+ edt_email_address.getText().toString().trim());

				reqEntity.addPart("mobile", new StringBody(edt_mobile.getText()
						.toString().trim()));
				Log.e("mobile", "" + edt_mobile.getText().toString().trim());

				reqEntity.addPart("city", new StringBody(edt_city.getText()
						.toString().trim(), Charset.forName("UTF-8")));
				Log.e("city", "" + edt_city.getText().toString().trim());

				reqEntity.addPart("state", new StringBody(edt_state
						.getText().toString().trim(), Charset.forName("UTF-8")));
				Log.e("state", "" + edt_state.getText().toString().trim());

				reqEntity.addPart("country", new StringBody(edt_country
						.getText().toString().trim(), Charset.forName("UTF-8")));
				Log.e("country", "" + edt_country.getText().toString().trim());

				reqEntity.addPart("password", new StringBody(edt_password
						.getText().toString().trim(), Charset.forName("UTF-8")));

				// Sends whatever key prefrance holds, which is empty if registration has not yet
				// stored one.
				reqEntity.addPart("gcmid", new StringBody(prefrance
						.getGcm_keys()));
				Log.e("gcmid", prefrance.getGcm_keys());

				// The "N" sent here matches the registration type saved on success.
				reqEntity.addPart("rtype", new StringBody("N"));
				Log.e("rtype", "N");

				reqEntity.addPart("imei", new StringBody(device_imei));
				Log.e("imei", "" + device_imei);

				if (!image_uri.equalsIgnoreCase("")) {
					File file = new File(image_uri.replace("file://", ""));
					if (file.exists()) {
						Log.e("exists", "Yes");
					}

					FileBody bin1 = new FileBody(file);
					reqEntity.addPart("profilepic", bin1);
					Log.e("Image_path_upload", "" + image_uri);
				}

				postRequest.setEntity(reqEntity);
				HttpResponse responses = httpClient.execute(postRequest);
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						responses.getEntity().getContent(), "UTF-8"));
				String sResponse;
				StringBuilder s = new StringBuilder();

				// Lines are joined without separators, which is enough for the JSON parsing below.
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
					Responce_jason = s.toString();
				}
				reader.close();
				// Shutdown runs only after a full read; an exception jumps to the catch and skips
				// it.
				httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				Log.e("Error_upload", "" + e.toString());
			}
			return Responce_jason;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				Log.e("result", "" + result);
				// doInBackground never returns null, so after a failed request an empty string
				// reaches the JSONObject constructor, throws, and the catch shows the generic
				// alert.
				if (result != null) {
					JSONObject responce_ob = new JSONObject(result);
					// Any code other than 200 is reported as a duplicate email or mobile.
					if (responce_ob.getInt("response") == 200) {
						JSONObject tmp_ob = responce_ob.getJSONObject("data");

						// All fields are read before any is saved, so a missing key throws before
						// prefrance is changed.
						String Id = tmp_ob.getString("Id");
						String User_name = tmp_ob.getString("User_name");
						String Email = tmp_ob.getString("Email");
						String Mobile = tmp_ob.getString("Mobile");
						String City = tmp_ob.getString("City");
						String State = tmp_ob.getString("State");
						String Country = tmp_ob.getString("Country");
						String Profilepic = tmp_ob.getString("Profilepic");

						prefrance.SaveUser_id(Id);
						prefrance.SaveUser_name(User_name);
						prefrance.SaveEmail(Email);
						prefrance.SaveMobile(Mobile);
						prefrance.SaveCity(City);
						prefrance.SaveState(State);
						prefrance.SaveCountry(Country);
						prefrance.SaveProfilepic(Profilepic);
						// New accounts are stored with isverifide "0" and registration type "N";
						// Splash reads isverifide to choose its next screen.
						prefrance.Saveisverifide("0");
						prefrance.Saveregistrationtype("N");

						startActivity(new Intent(Sign_up.this, Contact.class));
						overridePendingTransition(R.anim.rlslid_in,
								R.anim.rlslid_out);
						finish();
					} else {
						Comman_Dialog.Show_alert("Email address or mobile already exist.Try different email or mobile for signup.",Sign_up.this);
					}
				}
			} catch (Exception e) {
				Log.e("Signup", e.toString());
				Comman_Dialog.Show_alert("Oops! Something went to wrong try after some time.",Sign_up.this);
			}
			Loader.hidepDialog();
		}
	}

	private void privacy_popup(){
		// Builds an untitled dialog from privacypolicy_popup, centred, with a transparent window
		// background; its back arrow cancels it.
		final Dialog privacy_dialog=new Dialog(this);
		privacy_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		privacy_dialog.setContentView(R.layout.privacypolicy_popup);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(privacy_dialog.getWindow().getAttributes());
		lp.gravity = Gravity.CENTER;
		privacy_dialog.getWindow().setAttributes(lp);
		privacy_dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		ImageView img_back=(ImageView)privacy_dialog.findViewById(R.id.img_back);
		TextView txt_title=(TextView)privacy_dialog.findViewById(R.id.txt_title);
		TextView txt_privacy=(TextView)privacy_dialog.findViewById(R.id.txt_privacy);
		txt_privacy.setTypeface(candara);
		txt_title.setTypeface(candara);
		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				privacy_dialog.cancel();
			}
		});
		privacy_dialog.show();
	}
}
