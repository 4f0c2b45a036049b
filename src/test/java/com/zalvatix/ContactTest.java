package com.zalvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bean.Contact_bean;
import comman.Comman_url;
import comman.SharedPrefs;
import database.Database_zalvatix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contact: backup of the phone's contacts on the stand-in server, search, record flags, export, icons. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {
	private static final String IMEI = "444444444444444";
	/** The phone's contacts (name, number). */
	static List<String[]> phone = new ArrayList<>();

	/** The phone's contacts provider, as the phone would answer Phone.CONTENT_URI. */
	public static class Phones extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only Phone.CONTENT_URI is answered; any other URI gets null.
			if (!uri.equals(Phone.CONTENT_URI)) return null;
			MatrixCursor c = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
			for (String[] row : phone) c.addRow(row);
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private Application app;
	private SharedPrefs prefs;
	private Database_zalvatix db;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = TestSupport.device(IMEI);
		// Registered under ContactsContract.AUTHORITY so that the app's contact queries reach
		// Phones.
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		phone = new ArrayList<>();
		prefs = new SharedPrefs(app);
		db = new Database_zalvatix(app);
	}

	/** A new account on the server, stored as sign-in stores it. */
	private void signIn() throws Exception {
		JSONObject a = TestSupport.account(TestSupport.uniqueEmail(), "secret1", TestSupport.uniqueMobile(), IMEI);
		prefs.SaveUser_id(a.getString("Id"));
		prefs.SaveUser_name(a.getString("User_name"));
		prefs.SaveEmail(a.getString("Email"));
		prefs.SaveMobile(a.getString("Mobile"));
		prefs.SaveProfilepic(a.getString("Profilepic"));
		// Stored as "0", as sign-in stores it.
		prefs.Saveisverifide("0");
	}

	/** Another user signs up with this mobile and a picture (multipart); returns the picture's name. */
	private static String userWithPicture(String mobile) throws Exception {
		// nanoTime makes the boundary unique, so it cannot clash with earlier bodies.
		String b = "b" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String[] f = {"username", "Friend", "email", TestSupport.uniqueEmail(), "mobile", mobile, "password", "secret1", "imei", "1"};
		for (int i = 0; i < f.length; i += 2)
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[i] + "\"\r\n\r\n" + f[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"profilepic\"; filename=\"p.png\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		// A real PNG from the app's resources, read relative to the module directory.
		body.write(Files.readAllBytes(Paths.get("src/main/res/drawable/user.png")));
		// The closing boundary ends with "--".
		body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection con = (HttpURLConnection) new URL("https://zalvatix.example/api/signup").openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		con.getOutputStream().write(body.toByteArray());
		String answer = new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new JSONObject(answer).getJSONObject("data").getString("Profilepic");
	}

	private static ListView list(Contact c) {
		return (ListView) c.findViewById(R.id.list_contact);
	}

	private static Contact_bean row(Contact c, int i) {
		return (Contact_bean) list(c).getAdapter().getItem(i);
	}

	private static String count() {
		return Contact.txt_totalcount.getText().toString();
	}

	/** Opens Contact and waits until it lists n contacts. */
	private static Contact open(int n) throws Exception {
		Contact c = Robolectric.buildActivity(Contact.class).setup().get();
		// The list fills asynchronously after the server answers, so the test polls until it has n
		// rows.
		TestSupport.until(() -> list(c).getAdapter().getCount() == n);
		return c;
	}

	/** Taps refresh and waits for the list to be reloaded from the server's answer. */
	private static void refresh(Contact c) throws Exception {
		// The answer replaces the adapter instead of updating it, so a new instance means the list
		// was reloaded.
		Object before = list(c).getAdapter();
		c.findViewById(R.id.img_refresh).performClick();
		TestSupport.until(() -> list(c).getAdapter() != before);
	}

	@Test
	public void firstOpeningBacksUpThePhonesContactsAndListsTheAnswer() throws Exception {
		signIn();
		String friend = TestSupport.uniqueMobile(), other = TestSupport.uniqueMobile();
		// Only friend has a picture on the server; the other number keeps the default user.png.
		String picture = userWithPicture(friend);
		assertNotEquals("user.png", picture);
		phone.add(new String[] {"Bob Roy", other});
		phone.add(new String[] {"Ann Lee", friend});

		Contact c = open(2);
		assertEquals("2", count());
		// The first opening records that the backup has been done.
		assertEquals("1", prefs.getfirst_synk());
		// Ann Lee comes first even though the phone lists Bob first.
		assertEquals("Ann Lee", row(c, 0).getContact_name());
		assertEquals(friend, row(c, 0).getContact_number());
		assertEquals(picture, row(c, 0).getImage_url());
		assertEquals(other, row(c, 1).getContact_number());
		assertEquals("user.png", row(c, 1).getImage_url());
	}

	@Test
	public void searchNarrowsTheListAndTheCountAlsoAfterARefresh() throws Exception {
		signIn();
		// With first_synk at "1" the phone is not read, so these local rows are what Contact
		// lists.
		prefs.Savefirst_synk("1");
		db.User_contact_insert("Ann Lee", "9000000001", "user.png", "0");
		db.User_contact_insert("Bob Roy", "9000000002", "user.png", "0");
		db.User_contact_insert("Joanne Ray", "9000000003", "user.png", "0");
		Contact c = open(3);
		EditText search = (EditText) c.findViewById(R.id.edt_search);

		// "ann" matches Ann Lee and Joanne Ray: the search ignores case and matches anywhere in
		// the name.
		search.setText("ann");
		assertEquals(2, list(c).getAdapter().getCount());
		assertEquals("2", count());
		// The filter and the count are applied again after a refresh.
		refresh(c);
		assertEquals(2, list(c).getAdapter().getCount());
		assertEquals("2", count());
		search.setText("ann lee");
		assertEquals("Ann Lee", row(c, 0).getContact_name());
		assertEquals("1", count());
		// The search also matches part of the number.
		search.setText("0002");
		assertEquals("Bob Roy", row(c, 0).getContact_name());
		assertEquals("1", count());
		search.setText("");
		assertEquals(3, list(c).getAdapter().getCount());
		assertEquals("3", count());
	}

	@Test
	public void recordIconTogglesTheFlagWhichSurvivesARefresh() throws Exception {
		signIn();
		String mobile = TestSupport.uniqueMobile();
		phone.add(new String[] {"Dan Moe", mobile});
		Contact c = open(1);
		ListView list = list(c);

		list.getAdapter().getView(0, null, list).findViewById(R.id.img_record).performClick();
		// The toggle is written to the local table at once.
		assertEquals("1", db.User_contact_detail(mobile).getRecord());
		refresh(c);
		assertEquals(1, list.getAdapter().getCount());
		// The flag is kept when the server's answer reloads the list.
		assertEquals("1", row(c, 0).getRecord());

		list.getAdapter().getView(0, null, list).findViewById(R.id.img_record).performClick();
		assertEquals("0", db.User_contact_detail(mobile).getRecord());
	}

	private static void export(Contact c, int item) {
		c.findViewById(R.id.img_export).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
	}

	@Test
	public void exportWritesAVcardToTheSdCardOrSendsItByEmail() throws Exception {
		prefs.Savefirst_synk("1");
		db.User_contact_insert("Bob Roy", "9000000002", "user.png", "1");
		db.User_contact_insert("Ann Lee", "9000000001", "user.png", "0");
		Contact c = open(2);
		File vcf = new File(Comman_url.contact_folder, "Contacts.vcf");

		export(c, 0); // SD card
		// vCard 3.0 with CRLF line ends, sorted by name whatever the insert order or record flag.
		assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Ann Lee;;;;\r\nFN:Ann Lee\r\nTEL;TYPE=CELL:9000000001\r\nEND:VCARD\r\n"
				+ "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Bob Roy;;;;\r\nFN:Bob Roy\r\nTEL;TYPE=CELL:9000000002\r\nEND:VCARD\r\n",
				new String(Files.readAllBytes(vcf.toPath()), StandardCharsets.UTF_8));
		assertTrue(ShadowToast.getTextOfLatestToast().contains(vcf.getPath()));

		export(c, 1); // E-mail
		// The send is wrapped in a chooser, so the real intent is in EXTRA_INTENT.
		Intent send = shadowOf(c).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/x-vcard", send.getType());
		assertEquals(Uri.fromFile(vcf), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void iconsShowUnreadCountRefreshNeedsInternetAndOpenNotificationAndSetting() throws Exception {
		prefs.Savefirst_synk("1");
		ActivityController<Contact> controller = Robolectric.buildActivity(Contact.class).setup();
		Contact c = controller.get();
		TextView unread = (TextView) c.findViewById(R.id.txt_noticount);
		assertEquals(View.GONE, unread.getVisibility());
		db.User_notification_insert("One", "01/01/2024");
		db.User_notification_insert("Two", "01/01/2024");
		// The unread count is read on resume, so a pause and resume picks up the new rows. It
		// stays hidden while the count is zero.
		controller.pause().resume();
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertEquals("2", unread.getText().toString());

		// With no active network isInternetOn is false, and the alert shows without any request.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		c.findViewById(R.id.img_refresh).performClick();
		assertEquals("You don't have internet connection.", TestSupport.alert());

		c.findViewById(R.id.img_notification).performClick();
		assertEquals(Notification.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		c.findViewById(R.id.img_setting).performClick();
		assertEquals(Setting.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
	}
}
