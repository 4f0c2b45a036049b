package com.zalvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bean.Record_bean;

import comman.Comman_url;
import comman.SharedPrefs;

import database.Database_zalvatix;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The call-recording receiver, the Recordings screen and the Notifications screen. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordTest {
	private Application app;
	private Database_zalvatix database;

	@Before
	public void setUp() throws Exception {
		app = TestSupport.device("356938035643809");
		database = new Database_zalvatix(app);
	}

	@Test
	public void recordsCallsOfFlaggedContactsOnly() {
		// Stored with the country code; only this contact has the record flag "1".
		database.User_contact_insert("Asha Rao", "+919876543210", "user.png", "1");
		database.User_contact_insert("Ravi Shah", "9123456780", "user.png", "0");
		SharedPrefs prefrance = new SharedPrefs(app);
		prefrance.Saveisrecord("1");
		int files = files();

		// Four calls: an incoming one from Asha without the prefix, an outgoing one with it, one
		// from unflagged Ravi, and Asha again after recording is turned off. Only the first two
		// are recorded.
		call(false, "9876543210");
		call(true, "+919876543210");
		call(false, "9123456780");
		prefrance.Saveisrecord("0");
		call(false, "9876543210");

		List<Record_bean> records = database.User_record_list();
		// Newest record first: the outgoing call has type "1", the incoming "0".
		assertEquals(2, records.size());
		assertEquals("1", records.get(0).getCol_record_type());
		assertEquals("0", records.get(1).getCol_record_type());
		// The number without +91 still matched Asha's contact, and it is stored as received.
		assertEquals("Asha Rao", records.get(1).getCol_record_username());
		assertEquals("9876543210", records.get(1).getCol_record_usermobile());
		for (Record_bean r : records) assertTrue(new File(Comman_url.callrecord_folder + r.getCol_record_file()).isFile());
		// Exactly one new file per recorded call.
		assertEquals(files + 2, files());
		// the phone gives the incoming number only to an app holding READ_CALL_LOG
		assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(android.Manifest.permission.READ_CALL_LOG));
	}

	@Test
	public void recordingsScreenListsSearchesPlaysAndDeletes() throws Exception {
		new SharedPrefs(app).SaveUser_id("7");
		new File(Comman_url.callrecord_folder).mkdirs();
		File kept = new File(Comman_url.callrecord_folder + "Record_kept.3gp");
		kept.createNewFile();
		// Gives the kept file a 5000 ms duration so the player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		database.User_record_insert("Asha Rao", "9876543210", "user.png", "01/02/2024 10:00 AM", kept.getName(), "0");
		// This file is never created, so the missing-recording path runs.
		database.User_record_insert("Ravi Shah", "9123456780", "user.png", "01/02/2024 11:00 AM", "Record_gone.3gp", "1");

		Record screen = Robolectric.buildActivity(Record.class).setup().get();
		ListView list = screen.findViewById(R.id.list_record);
		assertEquals("2", Record.txt_totalcount.getText().toString());
		// Newest first: Ravi's later row is listed first.
		assertEquals("Ravi Shah", text(row(list, 0), R.id.txt_username));
		((EditText) screen.findViewById(R.id.edt_search)).setText("asha rao");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1", Record.txt_totalcount.getText().toString());
		((EditText) screen.findViewById(R.id.edt_search)).setText("");

		// Row 0 is Ravi, whose file does not exist.
		row(list, 0).findViewById(R.id.img_play).performClick();
		assertEquals("No recording found to play.", ShadowToast.getTextOfLatestToast());
		row(list, 1).findViewById(R.id.img_play).performClick();
		Dialog player = ShadowDialog.getLatestDialog();
		assertTrue(player.isShowing());
		assertNotNull(player.findViewById(R.id.img_pause_play));
		player.findViewById(R.id.btn_cancel).performClick();

		row(list, 1).findViewById(R.id.img_delete).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.btnok).performClick();
		// Deleting removes both the file and the row.
		assertFalse(kept.exists());
		assertEquals(1, database.User_record_count());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1", Record.txt_totalcount.getText().toString());

		database.User_All_record_delete();
		Robolectric.buildActivity(Record.class).setup();
		// An empty table shows the no-recordings image and text.
		assertEquals(View.VISIBLE, Record.img_record.getVisibility());
		assertEquals(View.VISIBLE, Record.txt_norecording.getVisibility());
	}

	@Test
	public void notificationsScreenListsMarksReadAndDeletes() {
		database.User_notification_insert("First news", "01/02/2024");
		database.User_notification_insert("Second news", "02/02/2024");

		Notification screen = Robolectric.buildActivity(Notification.class).setup().get();
		// Opening the screen marks all notifications read.
		assertEquals(0, database.User_notification_count());
		ListView list = screen.findViewById(R.id.list_notification);
		assertEquals("Second news", text(row(list, 0), R.id.txt_notification));

		row(list, 0).findViewById(R.id.img_delete).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.btnok).performClick();
		assertEquals(1, database.User_notification_list().size());
		assertEquals("First news", text(row(list, 0), R.id.txt_notification));

		database.User_All_noti_delete();
		Robolectric.buildActivity(Notification.class).setup();
		assertEquals(View.VISIBLE, Notification.img_no_notification.getVisibility());
		assertEquals(View.VISIBLE, Notification.txt_no_notification.getVisibility());
	}

	/** One call as the phone broadcasts it: ringing or new outgoing call, then off-hook and idle. */
	private void call(boolean outgoing, String number) {
		if (outgoing) send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		else send(state(TelephonyManager.EXTRA_STATE_RINGING).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		send(state(TelephonyManager.EXTRA_STATE_OFFHOOK));
		send(state(TelephonyManager.EXTRA_STATE_IDLE));
	}

	private static Intent state(String state) {
		return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
	}

	/** Delivers the broadcast to the receiver the manifest declares for it, as the phone does. */
	private void send(Intent intent) {
		// Broadcasts are delivered on the main looper; idling it runs the receiver before the next
		// state arrives.
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int files() {
		String[] names = new File(Comman_url.callrecord_folder).list();
		// list returns null while the folder does not exist.
		return names == null ? 0 : names.length;
	}

	private static View row(ListView list, int position) {
		// Builds the row view directly, because the ListView is not laid out in tests.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
