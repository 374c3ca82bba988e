/*
 * Tests StartActivity's first-launch install report, getData's failure path, and the route from
 * StartActivity through SettingsActivity's buttons. A local JDK HttpServer catches the report: the
 * HTTP proxy system properties send every plain-HTTP request to it, and each request URI is queued
 * for the test to poll.
 */
package com.minemex.fingerprintscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.minemex.fingerprintscreenlock.utils.LockscreenService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void firstLaunchReportsInstallOnce() throws Exception {
		LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Through a proxy the request line holds the absolute URL, so the recorded URI includes
		// the host and the check below matches only its end.
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		// The stats host stays in the code: the JDK's proxy setting points it at this machine
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			Application app = RuntimeEnvironment.getApplication();
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

			StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
			// The report can arrive after setup returns, so the poll waits up to 10 seconds.
			String request = requests.poll(10, TimeUnit.SECONDS);
			// The device id set above must come back as the imei parameter.
			assertTrue(request, request.endsWith("saveappcount.php?name=fingerlockprank&imei=356938035643809"));
			assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("shortcut", false));
			assertTrue(app.getSharedPreferences("CallTracker", Context.MODE_PRIVATE).getBoolean("showbutton", false));

			Robolectric.buildActivity(StartActivity.class).setup();
			// A second launch must send nothing within a second, which makes the report one-time.
			assertNull(requests.poll(1, TimeUnit.SECONDS));
		} finally {
			// Clearing the proxy properties keeps later tests off this local route.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	@Test(expected = CustomException.class)
	public void getDataThrowsWhereNothingAnswers() throws Exception {
		// Binding port 0 gets a free port; closing it at once leaves nothing listening, so the
		// connection is refused and getData turns the IOException into CustomException.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		ConnectionUtil.getData("http://127.0.0.1:" + port + "/");
	}

	@Test
	public void tapOpensSettingsWhoseButtonsEnableAndDisableTheLock() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.imageView1).performClick();
		assertTrue(start.isFinishing());
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
		settings.findViewById(R.id.enable).performClick();
		Intent enable = shadowOf(settings).getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), enable.getComponent().getClassName());
		assertFalse(enable.hasExtra("kill"));

		settings.findViewById(R.id.disable).performClick();
		assertEquals(LockscreenService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());
		Intent disable = shadowOf(settings).getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), disable.getComponent().getClassName());
		// getIntExtra's default of 0 means a 1 here proves the kill extra was set.
		assertEquals(1, disable.getIntExtra("kill", 0));
	}
}
