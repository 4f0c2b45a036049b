/*
 * Runs the sign-in screen: email and password login, Facebook and Google+ social login, and a
 * forgotten-password request, each sent as a POST to the backend from an AsyncTask. A social login
 * first fills Your_name, Your_email, Your_token and Your_type, then request_social checks whether
 * that account exists. A non-200 answer opens the country/city popup, whose submit runs
 * Signup_social with those same fields. A 200 answer has its "data" fields saved into SharedPrefs,
 * and the screen moves to Contact or Verification and finishes. The Google client connects in
 * onStart and is signed out in onDestroy.
 */
package com.zalvatix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import comman.CommanMethod;
import comman.Comman_Dialog;
import comman.Comman_api;
import comman.Comman_message;
import comman.Request_loader;
import comman.SharedPrefs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import network.HttpManager;
import network.RequestPackage;

import org.json.JSONObject;

/**
 * The activity is its own click listener and the Google client's connection callbacks, so button
 * taps arrive in onClick and Google connection events arrive in onConnected, onConnectionSuspended
 * and onConnectionFailed.
 */
public class Login extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private ImageView login_logo;

	private LinearLayout linear_google_pluse, linear_facebook;
	private TextView txt_facebook, txt_google, txt_or, txt_forgetpassword, txt_dontacc, txt_sign_up;

	private EditText edt_email_address, edt_password;
	private Button btn_login;

	// Request code for Google sign-in resolution
	private static final int RC_SIGN_IN = 0;

	private Display display;
	private Typeface candara;
	private SharedPrefs prefrance;

	/**
	 * Social account id: the Facebook "id" field or the Google person id, sent to the backend as
	 * "token".
	 */
	private String Your_token;
	/**
	 * regId holds the GCM registration id read in init; device_imei is sent as "imei" in login,
	 * social check and social signup requests.
	 */
	String regId = "", device_imei = "";
	/**
	 * Filled by the social flows. Your_type is "G" or "F" from the tapped button and stays empty
	 * for email login; it is sent as "rtype" and saved as the registration type.
	 */
	private String Your_name = "", Your_email = "", Your_type = "";
	private GoogleApiClient mGoogleApiClient;
	/**
	 * mIntentInProgress is true while a Google resolution activity is open, so onConnectionFailed
	 * neither stores a new result nor starts another resolution. mSignInClicked records that the
	 * user tapped the Google button, so failures get resolved instead of waiting.
	 */
	private boolean mIntentInProgress, mSignInClicked;
	/**
	 * Last failed Google connection result that has a resolution; resolveSignInError starts its
	 * resolution.
	 */
	private ConnectionResult mConnectionResult;
	/**
	 * Kept as a field so the forget_password task can dismiss the popup after a successful
	 * request.
	 */
	private AlertDialog forgetDialog;

	// Global Loader
	private Request_loader Loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		init();
	}

	// Initializing variables
	private void init() {
		// Initialize for Getting Imei Number
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		device_imei = telephonyManager.getDeviceId();

		// Facebook Intialization
		FacebookSdk.sdkInitialize(getApplicationContext());

		// The callback manager must exist before registerCallback and before onActivityResult
		// forwards results to it.
		callbackManager = CallbackManager.Factory.create();

		// Facebook login callback
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// Fetches the user's profile with the new access token; the fields asked for are
				// set in the Bundle below, and onCompleted runs after executeAsync finishes.
				GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
						new GraphRequest.GraphJSONObjectCallback() {
							@Override
							public void onCompleted(JSONObject object, GraphResponse response) {
								// A null object means the profile request failed, so nothing is
								// sent to the backend.
								if (object == null) {
									Comman_Dialog.Show_alert("Oops! Something went to wrong try after some time.", Login.this);
									return;
								}
								Log.e("object", object.toString());

								// optString gives an empty string for a missing field, for example
								// when email was not granted, and that empty value is still sent
								// by request_social.
								Your_email = object.optString("email");
								Your_token = object.optString("id");
								Your_name = object.optString("name");

								request_social(Your_email, Your_token);

								// Clears the Facebook session once the id and email have been
								// taken.
								LoginManager.getInstance().logOut();
							}
						});

				Bundle parameters = new Bundle();
				parameters.putString("fields", "id,name,link,email");
				request.setParameters(parameters);
				request.executeAsync();
			}

			// Cancel and error are ignored, so the user sees no message.
			@Override
			public void onCancel() {

			}

			@Override
			public void onError(FacebookException exception) {

			}
		});

		// Google plus intalization
		try {
			// Only builds the client; connect is called in onStart and again from the sign-in
			// steps.
			mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();
		} catch (Exception e) {

		}

		// Intilize Global loader
		Loader = new Request_loader(this);
		prefrance = new SharedPrefs(this);
		display = getWindowManager().getDefaultDisplay();
		candara = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.Candara));

		// Get gcm generated code for normal Android Phone
		if (CommanMethod.isInternetOn(this)) {
			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkManifest(this);

			// Get GCM registration id
			regId = GCMRegistrar.getRegistrationId(this);

			// GCMRegistrar.register below runs asynchronously and its id is not read back here;
			// requests send prefrance.getGcm_keys() rather than regId.
			Log.e("regId", "" + regId);

			// Check if regid already presents
			if (regId.equalsIgnoreCase("")) {
				// Registration is not present, register now with GCM
				GCMRegistrar.register(this, Comman_api.Gcm_appid);
			}

		}

		login_logo = (ImageView) findViewById(R.id.login_logo);
		linear_google_pluse = (LinearLayout) findViewById(R.id.linear_google_pluse);
		linear_facebook = (LinearLayout) findViewById(R.id.linear_facebook);
		txt_facebook = (TextView) findViewById(R.id.txt_facebook);
		txt_google = (TextView) findViewById(R.id.txt_google);
		txt_or = (TextView) findViewById(R.id.txt_or);
		txt_forgetpassword = (TextView) findViewById(R.id.txt_forgetpassword);
		txt_dontacc = (TextView) findViewById(R.id.txt_dontacc);
		txt_sign_up = (TextView) findViewById(R.id.txt_sign_up);
		edt_email_address = (EditText) findViewById(R.id.edt_email_address);
		edt_password = (EditText) findViewById(R.id.edt_password);
		btn_login = (Button) findViewById(R.id.btn_login);

		// Each Google account overwrites the field, so the last one listed wins; with no accounts
		// the field keeps its layout text.
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		for (Account account : accounts) {
			edt_email_address.setText(account.name);
		}

		txt_facebook.setTypeface(candara);
		txt_google.setTypeface(candara);
		txt_or.setTypeface(candara);
		txt_forgetpassword.setTypeface(candara);
		txt_dontacc.setTypeface(candara);
		txt_sign_up.setTypeface(candara);
		edt_email_address.setTypeface(candara);
		edt_password.setTypeface(candara);
		btn_login.setTypeface(candara);

		// Underline sign up
		SpannableString content_signup = new SpannableString(txt_sign_up.getText().toString());
		// The underline spans the whole label, from 0 to its length.
		content_signup.setSpan(new UnderlineSpan(), 0, txt_sign_up.getText().toString().length(), 0);
		txt_sign_up.setText(content_signup);

		// Underline forget password
		SpannableString content_forget = new SpannableString(txt_forgetpassword.getText().toString());
		content_forget.setSpan(new UnderlineSpan(), 0, txt_forgetpassword.getText().toString().length(), 0);
		txt_forgetpassword.setText(content_forget);

		btn_login.setOnClickListener(this);
		txt_forgetpassword.setOnClickListener(this);
		linear_google_pluse.setOnClickListener(this);
		linear_facebook.setOnClickListener(this);
		txt_sign_up.setOnClickListener(this);

		// Keeps the logo square at 40% of screen width, e.g. a 1080 px wide screen gives 432 x 432
		// px.
		login_logo.getLayoutParams().width = (display.getWidth() * 40) / 100;
		login_logo.getLayoutParams().height = (display.getWidth() * 40) / 100;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.linear_google_pluse:
			if (CommanMethod.isInternetOn(Login.this)) {
				// The provider type is set before sign-in starts because request_social and
				// Signup_social later save or send it.
				Your_type = "G";
				signInWithGplus();
			} else {
				Comman_Dialog.Show_alert("You don't have internet connection.", Login.this);
			}
			break;

		case R.id.linear_facebook:
			if (CommanMethod.isInternetOn(Login.this)) {
				Your_type = "F";
				// The login result comes back through onActivityResult, which hands it to
				// callbackManager, which then calls onSuccess above.
				LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
			} else {
				Comman_Dialog.Show_alert("You don't have internet connection.", Login.this);
			}

			break;

		case R.id.btn_login:

			login_validation();

			break;

		case R.id.txt_forgetpassword:

			forget_password_popup();

			break;

		case R.id.txt_sign_up:

			// finish() removes this screen, so back from sign-up does not return here.
			startActivity(new Intent(Login.this, Sign_up.class));
			overridePendingTransition(R.anim.rlslid_in, R.anim.rlslid_out);
			finish();

			break;

		default:
			break;
		}
	}

	// Email address validations
	public boolean isValidEmail(String email) {
		String emailExpression = "^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		Pattern pattern = Pattern.compile(emailExpression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}

	// Email and password validation
	private void login_validation() {
		// Checks run in order and the first failure shows its message and focuses its field; the
		// request is sent only when all pass. A password of "12345" fails the length check and one
		// of spaces only fails the empty check, since both are trimmed.
		if (isValidEmail(edt_email_address.getText().toString().trim()) == false) {
			Comman_Dialog.Show_alert(Comman_message.valid_email, Login.this);
			edt_email_address.requestFocus();
		} else if (edt_password.getText().toString().trim().equalsIgnoreCase("")) {
			Comman_Dialog.Show_alert(Comman_message.valid_password, Login.this);
			edt_password.requestFocus();
		} else if (edt_password.getText().toString().trim().length() < 6) {
			Comman_Dialog.Show_alert(Comman_message.valid_password_lenth, Login.this);
			edt_password.requestFocus();
		} else {
			if (CommanMethod.isInternetOn(Login.this)) {
				requestData_login();
			} else {
				Comman_Dialog.Show_alert("You don't have internet connection.", Login.this);
			}
		}
	}

	// Intialize async task for login
	private void requestData_login() {
		// The GCM id comes from SharedPrefs; the password is sent trimmed, as it was validated.
		RequestPackage p = new RequestPackage();
		p.setMethod("POST");
		p.setUri("https://zalvatix.example/api/" + Comman_api.Signin_api);
		p.setParam("email", edt_email_address.getText().toString().trim());
		p.setParam("password", edt_password.getText().toString().trim());
		p.setParam("gcmid", prefrance.getGcm_keys());
		p.setParam("imei", device_imei);
		new Login_api().execute(p);
	}

	// Execute on this api hit for login
	private class Login_api extends AsyncTask<RequestPackage, String, String> {
		@Override
		protected String doInBackground(RequestPackage... params) {
			// Runs the request off the main thread; a null result skips all handling in
			// onPostExecute except hiding the loader.
			return HttpManager.getData(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show Global loader
			Loader.showpDialog();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Log.e("result", "" + result);
			if (result != null) {
				try {
					JSONObject responce_ob = new JSONObject(result);
					// Any code other than 200 is reported as wrong credentials; a missing
					// "response" key throws and shows the generic error.
					if (responce_ob.getInt("response") == 200) {
						// Every getString throws on a missing key, and the saves only start after
						// all reads succeed, so one missing field saves nothing and shows the
						// generic error.
						JSONObject tmp_ob = responce_ob.getJSONObject("data");
						String Id = tmp_ob.getString("Id");
						String User_name = tmp_ob.getString("User_name");
						String Email = tmp_ob.getString("Email");
						String Mobile = tmp_ob.getString("Mobile");
						String City = tmp_ob.getString("City");
						String State = tmp_ob.getString("State");
						String Country = tmp_ob.getString("Country");
						String Profilepic = tmp_ob.getString("Profilepic");
						String vfimei = tmp_ob.getString("vfimei");
						String Rtype = tmp_ob.getString("Rtype");

						prefrance.SaveUser_id(Id);
						prefrance.SaveUser_name(User_name);
						prefrance.SaveEmail(Email);
						prefrance.SaveMobile(Mobile);
						prefrance.SaveCity(City);
						prefrance.SaveState(State);
						prefrance.SaveCountry(Country);
						prefrance.SaveProfilepic(Profilepic);
						prefrance.Saveisverifide(vfimei);
						prefrance.Saveregistrationtype(Rtype);
						// A vfimei of "0" goes to Contact; any other value goes to Verification.
						if (vfimei.equalsIgnoreCase("0")) {
							startActivity(new Intent(Login.this, Contact.class));
							overridePendingTransition(R.anim.rlslid_in, R.anim.rlslid_out);
						} else {
							startActivity(new Intent(Login.this, Verification.class));
							overridePendingTransition(R.anim.rlslid_in, R.anim.rlslid_out);
						}
						finish();
					} else {
						Comman_Dialog.Show_alert("Invalid email address or password.", Login.this);
					}
				} catch (Exception e) {
					Log.e("Error_login", "" + e.getMessage());
					Comman_Dialog.Show_alert("Oops! Something went to wrong try after some time.", Login.this);
				}
			}
			// Hide Global loader
			Loader.hidepDialog();
		}
	}

	// ////////// Facebook screen ///////////////

	CallbackManager callbackManager;

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {

		// Every result is passed to the Facebook callback manager first, which acts on its own
		// request codes; the Google check follows.
		callbackManager.onActivityResult(requestCode, responseCode, intent);

		// Google pluse response code
		if (requestCode == RC_SIGN_IN) {
			// A cancelled or failed resolution clears mSignInClicked, so later connection failures
			// are not resolved automatically until the button is tapped again.
			if (responseCode != RESULT_OK) {
				mSignInClicked = false;
			}

			mIntentInProgress = false;

			// Reconnects after the resolution activity returns, which ends in onConnected or in
			// another onConnectionFailed.
			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		}
	}

	// ////////// Google pluse screen ///////////////

	private void getProfileInformation() {
		try {
			// getCurrentPerson gives null when no profile is available, which shows a toast
			// instead of calling the backend.
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
				Your_name = currentPerson.getDisplayName();
				// The email comes from the signed-in account name, not from the Person object.
				Your_email = Plus.AccountApi.getAccountName(mGoogleApiClient);

				Your_token = currentPerson.getId();

				// Initialize async task for social login check Google pluse
				request_social(Your_email, Your_token);

			} else {
				Toast.makeText(getApplicationContext(), "Person information is null", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Taps while a connection is in progress are ignored, so a second tap cannot start a second
	 * resolution.
	 */
	private void signInWithGplus() {
		if (!mGoogleApiClient.isConnecting()) {
			mSignInClicked = true;
			resolveSignInError();
		}
	}

	/**
	 * With no failure stored yet it just connects and lets the callbacks decide. With a resolvable
	 * failure it opens the resolution under RC_SIGN_IN, whose result comes back in
	 * onActivityResult. If launching throws, the flag is reset and it connects again. A failure
	 * with no resolution does nothing here.
	 */
	private void resolveSignInError() {
		if (mConnectionResult == null) {
			mGoogleApiClient.connect();
		} else if (mConnectionResult.hasResolution()) {
			try {
				mIntentInProgress = true;
				mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
			} catch (Exception e) {
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connects on every start, so an account that is already signed in reaches onConnected and
		// getProfileInformation without a tap.
		mGoogleApiClient.connect();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("destroy", "Yes");

		// Clears the default Google account when the screen is destroyed, including after finish()
		// on a successful login.
		signOutFromGplus();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Clears the tap flag, then reads the profile and starts the backend social check.
		mSignInClicked = false;
		getProfileInformation();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Failures without a resolution show the Play Services error dialog and are not stored.
		if (!result.hasResolution()) {
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
			return;
		}

		// A failure is stored only when no resolution is running; it is resolved at once only if
		// the user has already tapped, otherwise signInWithGplus resolves it later.
		if (!mIntentInProgress) {
			mConnectionResult = result;

			if (mSignInClicked) {
				resolveSignInError();
			}
		}
	}

	// Google plus signout
	private void signOutFromGplus() {
		// Clearing the default account before disconnecting makes the next connection ask for an
		// account again.
		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			Log.e("Destroy", "Successss");
		}
	}

	// Social id login
	private void request_social(String email_address, String token) {
		// Same shape as the email login request, but with the social id as "token" in place of a
		// password.
		RequestPackage p = new RequestPackage();
		p.setMethod("POST");
		p.setUri("https://zalvatix.example/api/" + Comman_api.social_check_api);
		p.setParam("email", email_address);
		p.setParam("token", token);
		p.setParam("gcmid", prefrance.getGcm_keys());
		p.setParam("imei", device_imei);
		new Social_login_check().execute(p);
	}

	// Country and city popup
	private void Country_city_popup() {
		// Collects mobile, city, state and country for a social account the backend does not know;
		// the dialog is 80% of screen width and 60% of height, e.g. 1080 x 1920 gives 864 x 1152.
		Display display = getWindowManager().getDefaultDisplay();

		final Dialog alert_social = new Dialog(Login.this);
		// Not cancelable, so only submit or cancel closes it.
		alert_social.setCancelable(false);
		alert_social.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert_social.setContentView(R.layout.social_signup_popup);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(alert_social.getWindow().getAttributes());

		lp.width = (display.getWidth() * 80) / 100;
		lp.height = (display.getHeight() * 60) / 100;

		lp.gravity = Gravity.CENTER;
		alert_social.getWindow().setAttributes(lp);
		alert_social.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		final EditText edt_mobile = (EditText) alert_social.findViewById(R.id.edt_mobile);
		final EditText edt_city = (EditText) alert_social.findViewById(R.id.edt_city);
		final EditText edt_state = (EditText) alert_social.findViewById(R.id.edt_state);
		final EditText edt_country = (EditText) alert_social.findViewById(R.id.edt_country);

		Button btn_submit = (Button) alert_social.findViewById(R.id.btn_submit);
		Button btn_cancel = (Button) alert_social.findViewById(R.id.btn_cancel);

		// Privacy policy link
		LinearLayout linear_privacy = (LinearLayout) alert_social.findViewById(R.id.linear_privacy);
		TextView txt_privacy = (TextView) alert_social.findViewById(R.id.txt_privacy);
		txt_privacy.setTypeface(candara);

		edt_mobile.setTypeface(candara);
		edt_city.setTypeface(candara);
		edt_state.setTypeface(candara);
		edt_country.setTypeface(candara);

		btn_submit.setTypeface(candara);
		btn_cancel.setTypeface(candara);

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: mobile non-empty and at least 10 characters after trimming,
				// then city, state and country non-empty; the first failure alerts and focuses
				// that field.
				if (edt_mobile.getText().toString().trim().equalsIgnoreCase("")) {
					Comman_Dialog.Show_alert(Comman_message.valid_mobile, Login.this);
					edt_mobile.requestFocus();
				} else if (edt_mobile.getText().toString().trim().length() < 10) {
					Comman_Dialog.Show_alert(Comman_message.valid_mobile_length, Login.this);
					edt_mobile.requestFocus();
				} else if (edt_city.getText().toString().trim().equalsIgnoreCase("")) {
					Comman_Dialog.Show_alert(Comman_message.valid_city, Login.this);
					edt_city.requestFocus();
				} else if (edt_state.getText().toString().trim().equalsIgnoreCase("")) {
					Comman_Dialog.Show_alert(Comman_message.valid_state, Login.this);
					edt_state.requestFocus();
				} else if (edt_country.getText().toString().trim().equalsIgnoreCase("")) {
					Comman_Dialog.Show_alert(Comman_message.valid_country, Login.this);
					edt_country.requestFocus();
				} else {
					if (CommanMethod.isInternetOn(Login.this)) {
						// Argument order matters: mobile, city, state, country are read by index 0
						// to 3 in Signup_social.doInBackground.
						new Signup_social().execute(edt_mobile.getText().toString().trim(), edt_city.getText().toString().trim(),
								edt_state.getText().toString().trim(), edt_country.getText().toString().trim());
					} else {
						Comman_Dialog.Show_alert("You don't have internet connection.", Login.this);
					}
				}
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling also signs out of Google; the call is wrapped so an error there
				// cannot escape the click handler.
				alert_social.cancel();

				try {
					signOutFromGplus();
				} catch (Exception e) {
				}
			}
		});

		linear_privacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				privacy_popup();
			}
		});

		alert_social.show();
	}

	// Forget password popup
	private void forget_password_popup() {

		// The dialog is built here and stored in forgetDialog, which the cancel button and the
		// forget_password task both dismiss.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Login.this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.forget_password_popup, null);
		dialogBuilder.setView(dialogView);

		final EditText edt_forgetpass_email = (EditText) dialogView.findViewById(R.id.edt_forgetpass_email);
		TextView title = (TextView) dialogView.findViewById(R.id.title);
		title.setTypeface(candara);
		edt_forgetpass_email.setTypeface(candara);
		Button btn_submit = (Button) dialogView.findViewById(R.id.btn_submit);
		Button btn_cancle = (Button) dialogView.findViewById(R.id.btn_cancle);
		btn_submit.setTypeface(candara);
		btn_cancle.setTypeface(candara);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Empty input is checked before format, so it gets its own message.
				if (edt_forgetpass_email.getText().toString().trim().equalsIgnoreCase("")) {
					Comman_Dialog.Show_alert("Please enter email.", Login.this);
					edt_forgetpass_email.requestFocus();
				} else if (isValidEmail(edt_forgetpass_email.getText().toString().trim().trim()) == false) {
					Comman_Dialog.Show_alert("Please enter valid email id.", Login.this);
					edt_forgetpass_email.requestFocus();
				} else {

					if (CommanMethod.isInternetOn(Login.this)) {
						request_forgetpassword(edt_forgetpass_email.getText().toString().trim());

					} else {
						Comman_Dialog.Show_alert("You don't have internet connection.", Login.this);
					}
				}
			}
		});

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				forgetDialog.dismiss();
			}
		});

		forgetDialog = dialogBuilder.create();
		forgetDialog.show();
	}

	/**
	 * Only the email is sent for a password reset.
	 */
	private void request_forgetpassword(String email_address) {
		RequestPackage p = new RequestPackage();
		p.setMethod("POST");
		p.setUri("https://zalvatix.example/api/" + Comman_api.forget_password_api);
		p.setParam("email", email_address);
		new forget_password().execute(p);
	}

	// Forget password api call
	private class forget_password extends AsyncTask<RequestPackage, String, String> {
		@Override
		protected String doInBackground(RequestPackage... params) {
			return HttpManager.getData(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show Global loader
			Loader.showpDialog();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("result", "" + result);
			if (result != null) {
				try {
					JSONObject responce_ob = new JSONObject(result);

					// On success the confirmation is shown and the popup closes; any other code
					// leaves the popup open for another try.
					if (responce_ob.getInt("response") == 200) {
						Show_alert("Your password sent successfully.Please check your email.");
						forgetDialog.dismiss();
					} else {
						Show_alert("Invalid email address.");
					}
				} catch (Exception e) {
					Log.e("Error_login", "" + e.getMessage());
					Show_alert("Oops! Something went to wrong try after some time.");
				}
			}
			// Hide Global loader
			Loader.hidepDialog();
		}
	}

	// ///////////// Social signup api /////////////
	private class Signup_social extends AsyncTask<String, Void, String> {
		/**
		 * This task makes its own loader instead of using the activity's.
		 */
		Request_loader Loader;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Loader = new Request_loader(Login.this);
			Loader.showpDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			// Starts empty and stays empty if the request throws; onPostExecute then fails to
			// parse it and shows the generic error.
			String Responce_jason = "";
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost postRequest = new HttpPost("https://zalvatix.example/api/" + Comman_api.social_signup_api);

				// Multipart form: username, city, state and country are sent as UTF-8; the other
				// parts use StringBody's default charset.
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				reqEntity.addPart("username", new StringBody(Your_name, Charset.forName("UTF-8")));

				Log.e("Your_name", "" + Your_name);
				reqEntity.addPart("email", new StringBody(Your_email));
				Log.e("Your_email", "" + Your_email);
				reqEntity.addPart("mobile", new StringBody(params[0]));

				Log.e("mobile", "" + params[0]);
				reqEntity.addPart("city", new StringBody(params[1], Charset.forName("UTF-8")));

				Log.e("city", "" + params[1]);
				reqEntity.addPart("state", new StringBody(params[2], Charset.forName("UTF-8")));

				Log.e("state", "" + params[2]);
				reqEntity.addPart("country", new StringBody(params[3], Charset.forName("UTF-8")));

				Log.e("country", "" + params[3]);
				reqEntity.addPart("token", new StringBody(Your_token));

				reqEntity.addPart("gcmid", new StringBody(prefrance.getGcm_keys()));
				reqEntity.addPart("imei", new StringBody(device_imei));
				reqEntity.addPart("rtype", new StringBody(Your_type));

				postRequest.setEntity(reqEntity);
				HttpResponse responses = httpClient.execute(postRequest);

				BufferedReader reader = new BufferedReader(new InputStreamReader(responses.getEntity().getContent(), "UTF-8"));
				StringBuilder s = new StringBuilder();
				String sResponse;

				// Lines are joined without separators, and Responce_jason is refreshed on each
				// line so it holds the full body when the loop ends.
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
					Responce_jason = s.toString();
				}
				reader.close();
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
				if (result != null) {
					JSONObject responce_ob = new JSONObject(result);
					if (responce_ob.getInt("response") == 200) {
						JSONObject tmp_ob = responce_ob.getJSONObject("data");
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
						// A new social account is saved as vfimei "0" with the tapped provider as
						// its type, and always goes straight to Contact.
						prefrance.Saveisverifide("0");
						prefrance.Saveregistrationtype(Your_type);

						startActivity(new Intent(Login.this, Contact.class));
						overridePendingTransition(R.anim.rlslid_in, R.anim.rlslid_out);
						finish();
					} else {
						// Any non-200 code is reported as an email or mobile that already exists.
						Comman_Dialog.Show_alert("Email address or mobile already exist.Try different email or mobile for signup.", Login.this);
					}
				}
			} catch (Exception e) {
				Log.e("Signup", e.toString());
				Comman_Dialog.Show_alert("Oops! Something went to wrong try after some time.", Login.this);
			}
			Loader.hidepDialog();
		}
	}

	// ///////////// Social login check api /////////////
	private class Social_login_check extends AsyncTask<RequestPackage, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Loader.showpDialog();
		}

		@Override
		protected String doInBackground(RequestPackage... params) {
			return HttpManager.getData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("result", "" + result);
			if (result != null) {
				try {
					JSONObject responce_ob = new JSONObject(result);

					// A 200 means the social account is already registered and logs straight in.
					if (responce_ob.getInt("response") == 200) {
						JSONObject tmp_ob = responce_ob.getJSONObject("data");
						String Id = tmp_ob.getString("Id");
						String User_name = tmp_ob.getString("User_name");
						String Email = tmp_ob.getString("Email");
						String Mobile = tmp_ob.getString("Mobile");
						String City = tmp_ob.getString("City");
						String State = tmp_ob.getString("State");
						String Country = tmp_ob.getString("Country");
						String Profilepic = tmp_ob.getString("Profilepic");
						String vfimei = tmp_ob.getString("vfimei");

						prefrance.SaveUser_id(Id);
						prefrance.SaveUser_name(User_name);
						prefrance.SaveEmail(Email);
						prefrance.SaveMobile(Mobile);
						prefrance.SaveCity(City);
						prefrance.SaveState(State);
						prefrance.SaveCountry(Country);
						prefrance.SaveProfilepic(Profilepic);
						prefrance.Saveisverifide(vfimei);
						// Saves the tapped provider as the registration type, not a value from the
						// response.
						prefrance.Saveregistrationtype(Your_type);
						if (vfimei.equalsIgnoreCase("0")) {
							startActivity(new Intent(Login.this, Contact.class));
							overridePendingTransition(R.anim.rlslid_in, R.anim.rlslid_out);
						} else {
							startActivity(new Intent(Login.this, Verification.class));
							overridePendingTransition(R.anim.rlslid_in, R.anim.rlslid_out);
						}
						finish();
					} else {
						// Any non-200 code is taken as an unregistered account, so the popup asks
						// for the details Signup_social needs.
						Country_city_popup();
					}
				} catch (Exception e) {
					Log.e("Error_login", "" + e.getMessage());
					Comman_Dialog.Show_alert("Oops! Something went to wrong try after some time.", Login.this);
				}
			}
			// Hide Global loader
			Loader.hidepDialog();
		}
	}

	// Show alert
	@SuppressWarnings("deprecation")
	public void Show_alert(String Message) {
		// Custom alert at 80% of screen width, used by the forget_password task; the other flows
		// use Comman_Dialog.Show_alert.
		final Dialog alert_dialog = new Dialog(Login.this);
		alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert_dialog.setContentView(R.layout.alertdialog);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(alert_dialog.getWindow().getAttributes());

		lp.width = (display.getWidth() * 80) / 100;
		lp.gravity = Gravity.CENTER;
		alert_dialog.getWindow().setAttributes(lp);
		alert_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		final TextView txtappname = (TextView) alert_dialog.findViewById(R.id.txtappname);
		// The title is fixed text; only the message changes.
		txtappname.setText("ZalvaTix");

		final TextView txtmessage = (TextView) alert_dialog.findViewById(R.id.txtmessage);
		txtmessage.setText(Message);

		Button btnok = (Button) alert_dialog.findViewById(R.id.btnok);

		txtappname.setTypeface(candara);
		txtmessage.setTypeface(candara);
		btnok.setTypeface(candara);
		btnok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert_dialog.cancel();
			}
		});
		alert_dialog.show();
	}

	@SuppressWarnings("deprecation")
	private void privacy_popup() {
		// Shows the privacy text at the layout's own size; the back image closes it.
		final Dialog privacy_dialog = new Dialog(Login.this);
		privacy_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		privacy_dialog.setContentView(R.layout.privacypolicy_popup);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(privacy_dialog.getWindow().getAttributes());
		lp.gravity = Gravity.CENTER;
		privacy_dialog.getWindow().setAttributes(lp);
		privacy_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		ImageView img_back = (ImageView) privacy_dialog.findViewById(R.id.img_back);
		TextView txt_title = (TextView) privacy_dialog.findViewById(R.id.txt_title);
		TextView txt_privacy = (TextView) privacy_dialog.findViewById(R.id.txt_privacy);
		txt_privacy.setTypeface(candara);
		txt_title.setTypeface(candara);

		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				privacy_dialog.cancel();
			}
		});
		privacy_dialog.show();
	}

	/**
	 * Set by the first back press and cleared 2 seconds later.
	 */
	private boolean doubleclick = false;

	@Override
	public void onBackPressed() {

		// A second press within 2 seconds exits; otherwise the toast shows and the flag is armed.
		// Presses at 0 s and 1.5 s exit, but presses at 0 s and 2.5 s show the toast twice.
		if (doubleclick) {
			finish();
			return;
		}
		doubleclick = true;

		Toast.makeText(this, "Please click back again to exit.", Toast.LENGTH_SHORT).show();

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleclick = false;
			}
		}, 2000);
	}
}
