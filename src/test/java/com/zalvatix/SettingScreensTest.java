package com.zalvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import bean.Contact_bean;
import comman.SharedPrefs;
import database.Database_zalvatix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Application setting's recording switch, About's name and version, and Contact us's mail. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

	@Test
	public void callRecordingSwitchSetsEveryContact() {
		Database_zalvatix database = new Database_zalvatix(RuntimeEnvironment.getApplication());
		// The starting flags are mixed ("0", "1", "0"), so the switch must overwrite every
		// contact, not only those that differ.
		database.User_contact_insert("Ann", "9000000001", "user.png", "0");
		database.User_contact_insert("Bob", "9000000002", "user.png", "1");
		database.User_contact_insert("Cid", "9000000003", "user.png", "0");

		SwitchCompat switch_record = recordSwitch();
		assertFalse(switch_record.isChecked());
		switch_record.performClick();
		assertRecords(database, "1");

		// Each recordSwitch() builds a fresh Application_setting, so its checked state must come
		// from what the previous click stored.
		switch_record = recordSwitch();
		assertTrue(switch_record.isChecked());
		switch_record.performClick();
		assertRecords(database, "0");
		assertFalse(recordSwitch().isChecked());
	}

	@Test
	public void aboutShowsNameAndPackageVersion() throws Exception {
		About about = Robolectric.buildActivity(About.class).setup().get();
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		// Pins the package versionName so that the label checked below reads "Version 1.0".
		assertEquals("1.0", version);
		assertEquals("ZalvaTix", ((TextView) about.findViewById(R.id.txt_appname)).getText().toString());
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
		about.findViewById(R.id.img_back).performClick();
		assertEquals(Setting.class.getName(), next(about).getComponent().getClassName());
		assertTrue(about.isFinishing());
	}

	@Test
	public void contactUsMailsSupport() {
		Contactus contactus = Robolectric.buildActivity(Contactus.class).setup().get();
		contactus.findViewById(R.id.txt_email).performClick();
		// Contact us starts a chooser, and the mail intent rides inside it as EXTRA_INTENT.
		Intent mail = next(contactus).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@zalvatix.example", mail.getDataString());
		assertEquals("ZalvaTix", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	private static SwitchCompat recordSwitch() {
		return Robolectric.buildActivity(Application_setting.class).setup().get().findViewById(R.id.switch_record);
	}

	/**
	 * The preference and every contact row must carry the same flag. The count must stay at 3, so
	 * toggling updates rows and never adds them.
	 */
	private static void assertRecords(Database_zalvatix database, String flag) {
		assertEquals(flag, new SharedPrefs(RuntimeEnvironment.getApplication()).getisrecord());
		for (Contact_bean contact : database.User_contact_list()) assertEquals(flag, contact.getRecord());
		assertEquals(3, database.User_contact_list().size());
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
