package com.zalvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import comman.SharedPrefs;
import database.Database_zalvatix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Test
	public void faqsListQuestionsAndToggleAnswers() {
		Faqs faqs = Robolectric.buildActivity(Faqs.class).setup().get();
		LinearLayout list = (LinearLayout) faqs.findViewById(R.id.linearLayout);
		// There are fourteen question rows. Index 9 holds question "10." because the numbering
		// starts at 1.
		assertEquals(14, list.getChildCount());
		View row = list.getChildAt(9);
		assertEquals("10.What should I do if forget my password ?",
				((TextView) row.findViewById(R.id.txt_question)).getText().toString());
		View answer = row.findViewById(R.id.relative_faq_ans);
		assertEquals(View.GONE, answer.getVisibility());
		// Tapping the question row toggles its answer between GONE and VISIBLE, and a second tap
		// hides it again.
		row.findViewById(R.id.relative_faq_que).performClick();
		assertEquals(View.VISIBLE, answer.getVisibility());
		assertTrue(((TextView) row.findViewById(R.id.txt_ans)).getText().toString().startsWith("Click on forget password"));
		row.findViewById(R.id.relative_faq_que).performClick();
		assertEquals(View.GONE, answer.getVisibility());
	}

	/**
	 * A fresh Setting per click makes each card's intent the first one recorded on that activity.
	 */
	private Intent click(int card) {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(card).performClick();
		return shadowOf(setting).getNextStartedActivity();
	}

	@Test
	public void cardsOpenTheirScreens() {
		new SharedPrefs(RuntimeEnvironment.getApplication()).SaveUser_id("5");
		// Cards and screens are paired by index, so both arrays must keep the same order and
		// length.
		int[] cards = { R.id.card_profile, R.id.card_record, R.id.card_appseting, R.id.card_about, R.id.card_feedback,
				R.id.card_faq, R.id.card_contactus };
		Class<?>[] screens = { Edit_profile.class, Record.class, Application_setting.class, About.class, Feedback.class,
				Faqs.class, Contactus.class };
		for (int i = 0; i < cards.length; i++) {
			assertEquals(screens[i].getName(), click(cards[i]).getComponent().getClassName());
		}
		// Invite goes through a chooser whose EXTRA_INTENT carries the share text.
		Intent chooser = click(R.id.card_invite);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey ZalvaTix fan!"));
	}

	@Test
	public void logoutEmptiesTablesAndProfile() {
		SharedPrefs prefrance = new SharedPrefs(RuntimeEnvironment.getApplication());
		prefrance.SaveUser_id("5");
		prefrance.SaveEmail("a@b.com");
		Database_zalvatix database = new Database_zalvatix(RuntimeEnvironment.getApplication());
		database.User_contact_insert("Ann", "9876543210", "user.png", "1");
		database.User_contact_insert_update("Ann", "9876543210", "user.png");
		database.User_record_insert("Ann", "9876543210", "user.png", "01/01/2026", "a.3gp", "0");
		database.User_notification_insert("Hi", "01/01/2026");
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.card_logout).performClick();
		// Logout must empty all four tables. Summing their counts checks that every one of them is
		// 0.
		assertEquals(0, database.User_contact_count() + database.User_contact_count_update() + database.User_record_count()
				+ database.User_notification_list().size());
		// Both the user id and the e-mail must be empty strings for their concatenation to be "".
		assertEquals("", prefrance.getUser_id() + prefrance.getEmail());
		// Logout starts Login first and then a MAIN intent, and they are read back in that order.
		assertEquals(Login.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, shadowOf(setting).getNextStartedActivity().getAction());
	}
}
