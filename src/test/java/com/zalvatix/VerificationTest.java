package com.zalvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import comman.Comman_message;
import comman.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A sign-in from a new device is verified with the account's mobile number. */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

	@Test
	public void newDeviceIsVerifiedByTheAccountsMobile() throws Exception {
		TestSupport.server();
		String email = TestSupport.uniqueEmail(), mobile = TestSupport.uniqueMobile();
		// The account is made from one imei and signed in from another, and the new device is what
		// sends the sign-in to Verification.
		TestSupport.account(email, "secret1", mobile, "111111111111111");
		SharedPrefs prefrance = new SharedPrefs(TestSupport.device("222222222222222"));

		Intent next = signIn(email);
		assertEquals(Verification.class.getName(), next.getComponent().getClassName());
		// The flag stays "1" while verification is pending and only turns "0" once the account's
		// own mobile is entered.
		assertEquals("1", prefrance.getisverifide());

		Verification screen = Robolectric.buildActivity(Verification.class, next).setup().get();
		EditText edt_mobile = screen.findViewById(R.id.edt_mobile);
		screen.findViewById(R.id.btn_submit).performClick();
		assertEquals(Comman_message.valid_mobile, TestSupport.alert());
		// "98765" has five digits, so it fails the length check and shows a local alert.
		edt_mobile.setText("98765");
		screen.findViewById(R.id.btn_submit).performClick();
		assertEquals(Comman_message.valid_mobile_length, TestSupport.alert());

		// Ten digits pass the local checks but do not match the account. The server rejects them,
		// the flag stays "1" and no screen opens.
		edt_mobile.setText("1234567890");
		screen.findViewById(R.id.btn_submit).performClick();
		TestSupport.until(() -> "Invalid mobile number.".equals(TestSupport.alert()));
		assertEquals("1", prefrance.getisverifide());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// The matching number clears the flag and moves on to Contact.
		edt_mobile.setText(mobile);
		screen.findViewById(R.id.btn_submit).performClick();
		TestSupport.until(() -> screen.isFinishing());
		assertEquals("0", prefrance.getisverifide());
		assertEquals(Contact.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	private Intent signIn(String email) throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.edt_email_address)).setText(email);
		((EditText) login.findViewById(R.id.edt_password)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.until(() -> login.isFinishing());
		return shadowOf(login).getNextStartedActivity();
	}
}
