/*
 * Keeps the lock screen returning: while running, it listens for the screen turning off and starts
 * LockScreenActivity each time. The receiver lives only between onCreate and onDestroy, and
 * binding is not offered.
 */
package com.minemex.fingerprintscreenlock.utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.minemex.fingerprintscreenlock.LockScreenActivity;

public class LockscreenService extends Service {

	// Show the lock screen again whenever the screen turns off
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent lockIntent = new Intent(context, LockScreenActivity.class);
			// The context here is not an activity, and starting an activity from a non-activity
			// context needs FLAG_ACTIVITY_NEW_TASK.
			lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(lockIntent);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
