package com.zalvatix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

import network.HttpManager;
import network.RequestPackage;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared by the tests: the stand-in server, the granted permissions, waiting and dialogs. */
final class TestSupport {
	private static Process server;

	/** Starts the stand-in server (its own JVM) once per test run; it stops when the run ends. */
	static synchronized void server() throws Exception {
		// Both ports must accept. If either is closed, the server is started or, if already
		// started, awaited.
		if (!open(80) || !open(443)) {
			// Only one process is started per JVM. A later call made while it is still coming up
			// just waits.
			if (server == null) {
				File java = new File(System.getProperty("java.home"), "bin/java");
				server = new ProcessBuilder(java.getPath(), "stubs/server/ZalvatixServer.java", "target/ssl/server.p12")
						.inheritIO().start();
				final Process started = server;
				// The shutdown hook destroys the child process so the server does not outlive the
				// test JVM.
				Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
			}
			long end = System.currentTimeMillis() + 60000;
			// Polls every 100 ms for up to 60 s, and fails at once if the process has exited.
			while (!open(80) || !open(443)) {
				if (System.currentTimeMillis() > end || !server.isAlive()) fail("stand-in server did not start");
				Thread.sleep(100);
			}
		}
	}

	private static boolean open(int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", port), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The host grants the manifest's permissions at install; this device has the given imei. */
	static Application device(String imei) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Grants every permission the manifest requests, as an install would.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		return app;
	}

	/** Runs the main looper until the condition holds (background requests finish meanwhile). */
	static void until(Callable<Boolean> condition) throws Exception {
		// Each round advances the main looper by 100 ms of virtual time, then sleeps 20 ms of real
		// time so background threads can finish. It gives up after 20 s of wall time.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(20);
		}
	}

	/** The message of the latest alertdialog popup, or null when none is showing. */
	static String alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Dialogs without a txtmessage view, such as the sign-up popup, count as no alert.
		if (d == null || !d.isShowing() || d.findViewById(R.id.txtmessage) == null) return null;
		return ((TextView) d.findViewById(R.id.txtmessage)).getText().toString();
	}

	/**
	 * nanoTime makes each address differ, so accounts left on the server by earlier runs do not
	 * collide.
	 */
	static String uniqueEmail() {
		return "u" + System.nanoTime() + "@mail.com";
	}

	static String uniqueMobile() {
		// Always ten digits: 9000000000 plus a remainder of magnitude below 999999999. For
		// example, nanoTime 12345678901 gives 9000000000 + 345678913 = 9345678913.
		return String.valueOf(9000000000L + System.nanoTime() % 999999999L);
	}

	/** Makes an account on the stand-in server from the given device and returns its data. */
	static JSONObject account(String email, String password, String mobile, String imei) throws Exception {
		RequestPackage p = new RequestPackage();
		p.setMethod("POST");
		p.setUri("https://api-host.example/api/signup");
		p.setParam("username", "Test User");
		p.setParam("email", email);
		p.setParam("mobile", mobile);
		p.setParam("city", "Pune");
		p.setParam("state", "MH");
		p.setParam("country", "India");
		p.setParam("password", password);
		p.setParam("gcmid", "");
		// A plain sign-up uses rtype "N", while the Facebook path is recorded as "F".
		p.setParam("rtype", "N");
		p.setParam("imei", imei);
		return new JSONObject(HttpManager.getData(p)).getJSONObject("data");
	}
}
