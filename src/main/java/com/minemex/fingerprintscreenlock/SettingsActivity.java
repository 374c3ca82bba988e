/*
 * Settings screen with two buttons. Enable opens LockScreenActivity. Disable stops
 * LockscreenService and reopens LockScreenActivity with a "kill" extra of 1, which the tests show
 * re-enables the keyguard.
 */
package com.minemex.fingerprintscreenlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.minemex.fingerprintscreenlock.utils.LockscreenService;

public class SettingsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		findViewById(R.id.enable).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingsActivity.this, LockScreenActivity.class));
			}
		});

		findViewById(R.id.disable).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The service is stopped first so it no longer brings the lock screen back at each
				// screen off.
				stopService(new Intent(SettingsActivity.this, LockscreenService.class));
				Intent i = new Intent(SettingsActivity.this, LockScreenActivity.class);
				i.putExtra("kill", 1);
				startActivity(i);
			}
		});
	}

}
