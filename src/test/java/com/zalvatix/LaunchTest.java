package com.zalvatix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import comman.SharedPrefs;
import database.Database_zalvatix;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Splash must not have moved on after 2900 ms but must have by 3100 ms, which pins its delay
	 * to that window. Returns the next screen's short class name, e.g. ".Login".
	 */
	private String launch() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		return next.getComponent().getShortClassName();
	}

	@Test
	public void newInstallOpensLoginWithOneWelcomeNotification() throws Exception {
		TestSupport.device("111");
		assertEquals(".Login", launch());
		// A second launch must not add another welcome notification, so both the list and the
		// count stay at 1.
		assertEquals(".Login", launch());
		Database_zalvatix database = new Database_zalvatix(RuntimeEnvironment.getApplication());
		assertEquals(1, database.User_notification_list().size());
		assertEquals(1, database.User_notification_count());
	}

	@Test
	public void storedUserOpensVerificationOrContact() throws Exception {
		TestSupport.device("111");
		SharedPrefs prefrance = new SharedPrefs(RuntimeEnvironment.getApplication());
		// With a user id stored, the verification flag routes the launch: "1" opens Verification
		// and "0" opens Contact.
		prefrance.SaveUser_id("7");
		prefrance.Saveisverifide("1");
		assertEquals(".Verification", launch());
		prefrance.Saveisverifide("0");
		assertEquals(".Contact", launch());
	}
}
