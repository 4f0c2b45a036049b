package com.zalvatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import comman.Comman_message;
import comman.SharedPrefs;
import database.Database_zalvatix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import network.HttpManager;
import network.RequestPackage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account screens against the stand-in server: sign in, forgotten password,
 * sign up, edit profile, feedback, delete account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Passed to TestSupport.device and sent as "imei" by signIn below.
	 */
	private static final String IMEI = "333333333333333";
	private Application app;
	private SharedPrefs prefs;
	private String email, mobile;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = TestSupport.device(IMEI);
		prefs = new SharedPrefs(app);
		// A fresh email and mobile each test keep accounts made by other tests from colliding on
		// the server.
		email = TestSupport.uniqueEmail();
		mobile = TestSupport.uniqueMobile();
	}

	private static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks and checks the alert shown at once, with no request started (its loader would show too). */
	private static void refused(Activity a, int button, String message) {
		// Counts dialogs first: exactly one new dialog, the alert, shows that no loader appeared
		// and no request started.
		int shown = ShadowDialog.getShownDialogs().size();
		a.findViewById(button).performClick();
		assertEquals(message, TestSupport.alert());
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	private static Login login(String email, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		set(login, R.id.edt_email_address, email);
		set(login, R.id.edt_password, password);
		return login;
	}

	@Test
	public void signIn() throws Exception {
		String id = TestSupport.account(email, "secret1", mobile, IMEI).getString("Id");

		// These two are refused on the device before any request: a malformed email, then a
		// 5-character password.
		refused(login("ann@mail", "secret1"), R.id.btn_login, Comman_message.valid_email);
		refused(login(email, "secre"), R.id.btn_login, Comman_message.valid_password_lenth);
		Login wrong = login(email, "secret2");
		wrong.findViewById(R.id.btn_login).performClick();
		// The server answers asynchronously, so the test polls for the alert. A failed sign-in
		// stores no user id.
		TestSupport.until(() -> "Invalid email address or password.".equals(TestSupport.alert()));
		assertEquals("", prefs.getUser_id());

		Login ok = login(email, "secret1");
		ok.findViewById(R.id.btn_login).performClick();
		TestSupport.until(ok::isFinishing);
		assertEquals(Contact.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
		// Every profile field is stored from the server's answer, and isverifide starts at "0".
		assertEquals(id + "|Test User|" + email + "|" + mobile + "|Pune|MH|India|user.png|0",
				String.join("|", prefs.getUser_id(), prefs.getUser_name(), prefs.getEmail(), prefs.getMobile(), prefs.getCity(),
						prefs.getState(), prefs.getCountry(), prefs.getProfilepic(), prefs.getisverifide()));
		// No getter exists for registrationtype, so the file is read directly; email sign-in
		// stores "N".
		assertEquals("N", app.getSharedPreferences("ZalvaTix_prefrance", Context.MODE_PRIVATE).getString("registrationtype", ""));
	}

	@Test
	public void forgottenPassword() throws Exception {
		TestSupport.account(email, "secret1", mobile, IMEI);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.txt_forgetpassword).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		// The forgotten-password popup is a support AlertDialog, not a Comman_Dialog alert.
		assertTrue(popup instanceof android.support.v7.app.AlertDialog);
		EditText field = popup.findViewById(R.id.edt_forgetpass_email);

		popup.findViewById(R.id.btn_submit).performClick();
		// An empty field is refused locally with its own message.
		assertEquals("Please enter email.", TestSupport.alert());
		field.setText(TestSupport.uniqueEmail());
		popup.findViewById(R.id.btn_submit).performClick();
		TestSupport.until(() -> "Invalid email address.".equals(TestSupport.alert()));
		// The popup stays open after an unknown email so the user can retry; it closes only on
		// success.
		assertTrue(popup.isShowing());
		field.setText(email);
		popup.findViewById(R.id.btn_submit).performClick();
		TestSupport.until(() -> "Your password sent successfully.Please check your email.".equals(TestSupport.alert()));
		assertFalse(popup.isShowing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // Sign_up shows the cropped file with ImageView.setImageURI (ImageDecoder)
	public void signUpWithPicture() throws Exception {
		String taken = TestSupport.uniqueEmail();
		TestSupport.account(taken, "secret1", TestSupport.uniqueMobile(), IMEI);
		Sign_up screen = Robolectric.buildActivity(Sign_up.class).setup().get();
		// The username is left empty, so the first refusal is for it even with a picture and all
		// the other fields set.
		byte[] pic = pickAndCrop(screen);
		set(screen, R.id.edt_email_address, taken);
		set(screen, R.id.edt_mobile, mobile);
		set(screen, R.id.edt_password, "secret1");
		set(screen, R.id.edt_city, "Pune");
		set(screen, R.id.edt_state, "MH");
		set(screen, R.id.edt_country, "India");
		refused(screen, R.id.btn_signup, Comman_message.valid_username);

		set(screen, R.id.edt_username, "Anaïs");
		screen.findViewById(R.id.btn_signup).performClick();
		// The address taken already has an account, so the server refuses; the same screen is then
		// sent again with a fresh email.
		TestSupport.until(() -> "Email address or mobile already exist.Try different email or mobile for signup."
				.equals(TestSupport.alert()));

		set(screen, R.id.edt_email_address, email);
		screen.findViewById(R.id.btn_signup).performClick();
		TestSupport.until(screen::isFinishing);
		assertEquals(Contact.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertNotEquals("", prefs.getUser_id());
		assertEquals("Anaïs|" + email + "|" + mobile + "|Pune|0", String.join("|", prefs.getUser_name(), prefs.getEmail(),
				prefs.getMobile(), prefs.getCity(), prefs.getisverifide()));
		// The uploaded picture gets a new name on the server, and the server returns exactly the
		// cropped bytes.
		assertNotEquals("user.png", prefs.getProfilepic());
		assertArrayEquals(pic, image(prefs.getProfilepic()));
	}

	@Test
	public void editProfileWithPicture() throws Exception {
		JSONObject a = TestSupport.account(email, "secret1", mobile, IMEI);
		prefs.SaveUser_id(a.getString("Id"));
		prefs.SaveUser_name(a.getString("User_name"));
		prefs.SaveEmail(email);
		prefs.SaveMobile(mobile);
		prefs.SaveCity("Pune");
		prefs.SaveState("MH");
		prefs.SaveCountry("India");
		prefs.SaveProfilepic(a.getString("Profilepic"));
		Database_zalvatix database = new Database_zalvatix(app);
		// The user's own mobile in the contact table; saving the profile must update this row's
		// picture too, as checked below.
		database.User_contact_insert("Me", mobile, "user.png", "0");

		Edit_profile screen = Robolectric.buildActivity(Edit_profile.class).setup().get();
		assertEquals("Test User|" + email + "|" + mobile + "|Pune|MH|India",
				String.join("|", text(screen, R.id.edt_username), text(screen, R.id.edt_email_address),
						text(screen, R.id.edt_mobile), text(screen, R.id.edt_city), text(screen, R.id.edt_state),
						text(screen, R.id.edt_country)));
		set(screen, R.id.edt_city, " ");
		refused(screen, R.id.btn_save, Comman_message.valid_city);

		pickAndCrop(screen);
		set(screen, R.id.edt_city, "Bengalūru");
		screen.findViewById(R.id.btn_save).performClick();
		TestSupport.until(() -> "Profile Change successfully.".equals(TestSupport.alert()));
		assertEquals("Bengalūru", prefs.getCity());
		String pic = prefs.getProfilepic();
		assertNotEquals("user.png", pic);
		assertEquals(pic, database.User_contact_detail(mobile).getImage_url());
		byte[] served = image(pic);
		// 16 is the width png writes, so the stored image was not scaled.
		assertEquals(16, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());
		// Signing in again reads the profile back from the server, proving the change reached it
		// and not only the preferences.
		JSONObject server = new JSONObject(signIn(email, "secret1")).getJSONObject("data");
		assertEquals("Bengalūru|" + pic, server.getString("City") + "|" + server.getString("Profilepic"));

		// Dismissing the success alert is what opens Setting and finishes the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
		assertEquals(Setting.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		prefs.SaveUser_id(TestSupport.account(email, "secret1", mobile, IMEI).getString("Id"));
		prefs.SaveEmail(email);
		Feedback screen = Robolectric.buildActivity(Feedback.class).setup().get();
		set(screen, R.id.edt_subject, "Calls");
		refused(screen, R.id.btn_send, Comman_message.valid_message);

		set(screen, R.id.edt_message, "Works well.");
		screen.findViewById(R.id.btn_send).performClick();
		TestSupport.until(() -> "Thank you for your valuable feedback.".equals(TestSupport.alert()));
		// A successful send clears the message field.
		assertEquals("", text(screen, R.id.edt_message));
	}

	@Test
	public void deleteAccount() throws Exception {
		prefs.SaveUser_id(TestSupport.account(email, "secret1", mobile, IMEI).getString("Id"));
		prefs.SaveEmail(email);
		prefs.SaveMobile(mobile);
		prefs.Saveisrecord("1");
		prefs.Saveisnotifirst("1");
		Database_zalvatix database = new Database_zalvatix(app);
		// A local record, a notification and two flags that deleting the account must clear.
		database.User_record_insert("Ann", "9876543210", "user.png", "01/01/2026", "a.3gp", "0");
		database.User_notification_insert("Hi", "01/01/2026");
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.card_deleteaccount).performClick();
		// The first dialog asks for confirmation; its OK opens the form for email and mobile.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.edt_emailaddress)).setText(email);
		EditText edt_mobile = form.findViewById(R.id.edt_mobile);

		edt_mobile.setText(TestSupport.uniqueMobile());
		form.findViewById(R.id.btn_submit).performClick();
		TestSupport.until(() -> "Invalid email address or mobile.".equals(TestSupport.alert()));
		// With a wrong mobile the form stays open for another try.
		assertTrue(form.isShowing());

		edt_mobile.setText(mobile);
		form.findViewById(R.id.btn_submit).performClick();
		TestSupport.until(() -> "Your account successfully deleted from ZalvaTix.".equals(TestSupport.alert()));
		// After deletion the old credentials no longer sign in: the response is not 200.
		assertNotEquals(200, new JSONObject(signIn(email, "secret1")).getInt("response"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
		// Deleting resets the stored ids, empties both tables and returns the flags to their "0"
		// defaults.
		assertEquals("", prefs.getUser_id() + prefs.getEmail() + prefs.getMobile());
		assertEquals(0, database.User_record_count() + database.User_notification_list().size());
		assertEquals("00", prefs.getisrecord() + prefs.getisnotifirst());
		assertEquals(Login.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, shadowOf(setting).getNextStartedActivity().getAction());
	}

	/** Picks a picture and delivers the picker's and CropImageActivity's results; returns the cropped bytes. */
	private static byte[] pickAndCrop(Activity screen) throws Exception {
		File picked = new File(screen.getCacheDir(), "picked.png");
		png(picked);
		screen.findViewById(R.id.img_profilepic).performClick();
		ShadowActivity shadow = shadowOf(screen);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Crop.REQUEST_PICK, pick.requestCode);
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(Crop.REQUEST_CROP, crop.requestCode);
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Crop must write to the file "cropped" in the cache dir. CropImageActivity does not run
		// here, so the test writes the PNG there itself.
		assertEquals(new File(screen.getCacheDir(), "cropped").getPath(), output.getPath());
		byte[] pic = png(new File(output.getPath()));
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		return pic;
	}

	/** Writes a small real PNG. */
	private static byte[] png(File file) throws Exception {
		// A 16×16 solid blue image, compressed losslessly; the returned bytes are exactly what was
		// written.
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		Files.write(file.toPath(), out.toByteArray());
		return out.toByteArray();
	}

	private static byte[] image(String name) throws Exception {
		// Images are fetched by name from the server's images path.
		HttpURLConnection con = (HttpURLConnection) new URL("http://zalvatix.example/api/images/" + name).openConnection();
		assertEquals(200, con.getResponseCode());
		try (InputStream in = con.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Signs in through HttpManager directly, without a screen, to read what the server holds.
	 */
	private static String signIn(String email, String password) {
		RequestPackage p = new RequestPackage();
		p.setMethod("POST");
		p.setUri("https://zalvatix.example/api/signin");
		p.setParam("email", email);
		p.setParam("password", password);
		p.setParam("imei", IMEI);
		return HttpManager.getData(p);
	}
}
