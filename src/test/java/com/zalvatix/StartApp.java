package com.zalvatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the manifest's launcher activity under Robolectric with the
 * stand-in server up, and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		TestSupport.server();
		Application app = TestSupport.device("000000000000000");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first activity answering MAIN/LAUNCHER in this package is taken as the start screen.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		Intent next = main.setClassName(app, launcher.activityInfo.name);
		// At most five screens are followed, so a cycle of screens cannot run forever. The loop
		// stops early when a screen starts nothing.
		for (int screen = 0; next != null && screen < 5; screen++) {
			Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			System.out.println("Screen: " + activity.getClass().getSimpleName());
			// Four seconds covers Splash's timed hand-off, which falls between 2.9 and 3.1
			// seconds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			next = shadowOf(activity).getNextStartedActivity();
		}
	}
}
