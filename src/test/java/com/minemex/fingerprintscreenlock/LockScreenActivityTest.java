/*
 * Drives LockScreenActivity under Robolectric by touching its finger pad (imageView1) and reading
 * the prompt in textView1. Queued main-thread work runs only when a test idles the main looper, so
 * the scan tests pair real sleeps with manual idling. The lifecycle test follows one lock through
 * a ringing call and its destruction, then checks the service it left behind and a kill launch.
 */
package com.minemex.fingerprintscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.minemex.fingerprintscreenlock.utils.LockscreenService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

	/**
	 * Builds a MotionEvent at (0,0) with zero times and meta state, so calls differ only by
	 * action.
	 */
	private static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private static String prompt(LockScreenActivity activity) {
		return ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
	}

	/**
	 * Reads the enabled flag through Robolectric's shadow of the keyguard lock made with tag "IN";
	 * the tests expect false while locked and true after a kill launch.
	 */
	private static boolean keyguardEnabled() {
		KeyguardManager km = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
		return shadowOf(km.newKeyguardLock("IN")).isEnabled();
	}

	@Test
	public void faceShowsTodaysWeekdayAndDate() {
		LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		Date today = new Date();
		// With the default locale, day 7 shows as "07, " followed by the full month name.
		assertEquals(new SimpleDateFormat("EEEE").format(today), ((TextView) activity.findViewById(R.id.display1)).getText().toString());
		assertEquals(new SimpleDateFormat("dd, MMMM").format(today), ((TextView) activity.findViewById(R.id.display)).getText().toString());
	}

	@Test
	public void fullScanCompletesAndReleaseCloses() throws Exception {
		LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		View pad = activity.findViewById(R.id.imageView1);
		touch(pad, MotionEvent.ACTION_DOWN);
		assertEquals("Scanning", prompt(activity));
		assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// Polls for at most 20 seconds of wall-clock time, sleeping 100 ms then idling the main
		// looper each round, so queued updates run between real waits.
		long deadline = System.currentTimeMillis() + 20000;
		while (!"Scanning Completed".equals(prompt(activity)) && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Scanning Completed", prompt(activity));
		touch(pad, MotionEvent.ACTION_UP);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void earlyReleaseAsksForFingerAgain() throws Exception {
		LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		View pad = activity.findViewById(R.id.imageView1);
		touch(pad, MotionEvent.ACTION_DOWN);
		touch(pad, MotionEvent.ACTION_UP);
		assertEquals("Scanning incomplete. Please place your finger", prompt(activity));
		assertFalse(activity.isFinishing());

		// A release while the completion tick waits for the main thread
		touch(pad, MotionEvent.ACTION_DOWN);
		// Sleeping 13 seconds without idling keeps anything queued meanwhile pending until after
		// the release; the final idle then runs it, and the test passes as long as that throws
		// nothing.
		Thread.sleep(13000);
		touch(pad, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startLocksUntilCallAndKillUnlocks() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
		LockScreenActivity activity = lock.get();
		assertFalse(keyguardEnabled());
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		// A ringing call reaches the phone-state listener the activity registered and finishes it,
		// which the back press above did not.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertTrue(activity.isFinishing());
		lock.pause().stop().destroy();
		// Destruction must unregister that listener, leaving no event flags set.
		assertEquals(PhoneStateListener.LISTEN_NONE, phone.getEventFlags());

		// The service it started brings the lock screen back at each screen off, until destroyed
		Intent started = app.getNextStartedService();
		assertEquals(LockscreenService.class.getName(), started.getComponent().getClassName());
		ServiceController<LockscreenService> service = Robolectric.buildService(LockscreenService.class, started).create();
		screenOff();
		Intent shown = app.getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), shown.getComponent().getClassName());
		// Masking checks only that NEW_TASK is among the flags, whatever else is set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		service.destroy();
		screenOff();
		assertNull(app.getNextStartedActivity());

		Intent kill = new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class).putExtra("kill", 1);
		Robolectric.buildActivity(LockScreenActivity.class, kill).setup();
		assertTrue(keyguardEnabled());
		// getNextStartedService removes what it returns, so with the first service taken above,
		// null means the kill launch started none.
		assertNull(app.getNextStartedService());
	}

	private static void screenOff() {
		// The broadcast is delivered through the main looper, so it is idled before the caller
		// checks what was started.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
