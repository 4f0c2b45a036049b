package com.zalvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import bean.Notification_item;
import com.facebook.login.LoginManager;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.Plus;
import comman.Comman_message;
import comman.SharedPrefs;
import database.Database_zalvatix;
import network.HttpManager;
import network.RequestPackage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Facebook and Google+ sign-in, push registration and messages, banner ads. */
@RunWith(RobolectricTestRunner.class)
public class SocialPushAdsTest {

	/**
	 * The profile and account are set through static methods on LoginManager and Plus, so they are
	 * cleared after each test to keep them out of the next one.
	 */
	@After
	public void signOut() {
		LoginManager.setSignedInProfile(null, null, null);
		Plus.setSignedInAccount(null, null, null);
	}

	@Test
	public void facebookSignsUpThenSignsInTheKnownEmail() throws Exception {
		TestSupport.server();
		SharedPrefs prefrance = new SharedPrefs(TestSupport.device("333333333333333"));
		String email = TestSupport.uniqueEmail();
		// nanoTime gives a new Facebook id on each run, as uniqueEmail does for the e-mail, so the
		// server sees an unknown account. The non-ASCII name must come back unchanged, as checked
		// further down.
		LoginManager.setSignedInProfile("fb" + System.nanoTime(), "Zoë Book", email);

		Login login = Robolectric.buildActivity(Login.class).setup().get();
		Dialog popup = facebook(login);
		// Submitting the empty popup must show the mobile alert, and cancel must close the popup.
		popup.findViewById(R.id.btn_submit).performClick();
		assertEquals(Comman_message.valid_mobile, TestSupport.alert());
		popup.findViewById(R.id.btn_cancel).performClick();
		assertFalse(popup.isShowing());

		// The first popup was cancelled, so a second facebook() call opens a new one for the real
		// sign-up.
		assertEquals(Contact.class.getName(), signUp(login, facebook(login)));
		// The server records a Facebook sign-up with Rtype "F".
		assertEquals("F", socialCheck(email).getString("Rtype"));

		// With e-mail and name cleared, knownEmail() must restore both from the server's answer.
		prefrance.SaveEmail("");
		prefrance.SaveUser_name("");
		assertEquals(Contact.class.getName(), knownEmail());
		assertEquals(email, prefrance.getEmail());
		assertEquals("Zoë Book", prefrance.getUser_name());
		// The same account from another imei must go to Verification and set the flag to "1".
		TestSupport.device("444444444444444");
		assertEquals(Verification.class.getName(), knownEmail());
		assertEquals("1", prefrance.getisverifide());
	}

	@Test
	public void googlePlusSignInGoesThroughTheResolution() throws Exception {
		TestSupport.server();
		TestSupport.device("555555555555555");
		Plus.setSignedInAccount(TestSupport.uniqueEmail(), "g" + System.nanoTime(), "Gus Plus");

		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// Idling first lets connect() fail, so the button click has a resolution to start.
		shadowOf(Looper.getMainLooper()).idle(); // connect() fails with a resolution
		login.findViewById(R.id.linear_google_pluse).performClick();
		IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(ConnectionResult.SIGN_IN_ACTION, signIn.intent.getAction());
		// Request code 0 is what Login uses for the Google+ resolution. RESULT_OK on that code
		// lets it connect.
		assertEquals(0, signIn.requestCode);
		shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		popup(); // connected: the unknown e-mail opens the sign-up popup
	}

	@Test
	public void pushRegistrationIsStoredAndMessagesNotify() throws Exception {
		Application app = TestSupport.device("666666666666666");
		Robolectric.buildActivity(Login.class).setup();
		// Login starts push registration as a service, and that intent's registration id must end
		// up in gcm_keys.
		Intent registration = shadowOf(app).getNextStartedService();
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, registration).create().get();
		service.onHandleIntent(registration);
		assertEquals(registration.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID), new SharedPrefs(app).getGcm_keys());

		// A received message must add exactly one row dated today in dd/MM/yyyy form, plus one
		// system notification whose tap opens Splash.
		service.onHandleIntent(new Intent(GCMRegistrar.ACTION_RECEIVE).putExtra("message", "Backup done"));
		List<Notification_item> rows = new Database_zalvatix(app).User_notification_list();
		assertEquals(1, rows.size());
		assertEquals("Backup done", rows.get(0).getCol_noti_text());
		assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()), rows.get(0).getCol_noti_date());
		List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, shown.size());
		assertTrue(shadowOf(shown.get(0).contentIntent).isActivityIntent());
		assertEquals(Splash.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void bannerShowsOnlineAndIsGoneOffline() {
		AdView ad = Robolectric.buildActivity(Setting.class).setup().get().findViewById(R.id.adView);
		assertEquals(View.VISIBLE, ad.getVisibility());

		Application app = RuntimeEnvironment.getApplication();
		// Setting was built while online. With no active network, the next screen built must hide
		// its banner.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		ad = Robolectric.buildActivity(Faqs.class).setup().get().findViewById(R.id.adView);
		assertEquals(View.GONE, ad.getVisibility());
	}

	/** Clicks the Facebook button, signs in on the stand-in's screen and returns the sign-up popup. */
	private static Dialog facebook(Login login) throws Exception {
		login.findViewById(R.id.linear_facebook).performClick();
		IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
		// Login must start the sign-in with LoginManager's action and request code before
		// RESULT_OK is fed back.
		assertEquals(LoginManager.LOGIN_ACTION, signIn.intent.getAction());
		assertEquals(LoginManager.LOGIN_REQUEST_CODE, signIn.requestCode);
		shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		return popup();
	}

	private static Dialog popup() throws Exception {
		// The popup appears after a background request, so this waits for a showing dialog that
		// has the mobile field, which tells it apart from an alert.
		TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.edt_mobile) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Fills the popup, submits it and returns the screen Login opens. */
	private static String signUp(Login login, Dialog popup) throws Exception {
		((EditText) popup.findViewById(R.id.edt_mobile)).setText(TestSupport.uniqueMobile());
		((EditText) popup.findViewById(R.id.edt_city)).setText("Pune");
		((EditText) popup.findViewById(R.id.edt_state)).setText("MH");
		((EditText) popup.findViewById(R.id.edt_country)).setText("India");
		popup.findViewById(R.id.btn_submit).performClick();
		// Login finishes once the sign-up answer is handled, and the activity it started is the
		// next screen.
		TestSupport.until(() -> login.isFinishing());
		return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
	}

	/** A new Login signs in the Facebook profile the server knows; returns the screen it opens. */
	private static String knownEmail() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.linear_facebook).performClick();
		// The action and request code are already checked in facebook(). Here the result is fed
		// straight back.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		TestSupport.until(() -> login.isFinishing());
		return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
	}

	/** The account the server keeps for this e-mail, as its social check answers it. */
	private static JSONObject socialCheck(String email) throws Exception {
		RequestPackage p = new RequestPackage();
		p.setMethod("POST");
		p.setUri("https://zalvatix.example/api/social_check");
		p.setParam("email", email);
		// Only the "data" object of the answer is returned.
		return new JSONObject(HttpManager.getData(p)).getJSONObject("data");
	}
}
