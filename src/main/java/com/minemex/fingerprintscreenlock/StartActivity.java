/*
 * Start screen that loads a banner ad, runs one-time first-launch setup, and hands off to
 * SettingsActivity when its image is tapped.
 */
package com.minemex.fingerprintscreenlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class StartActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_screen);

		//=Admob Start =
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		//=Admob End =
		
		if (!this.getPreferences(MODE_PRIVATE).getBoolean("shortcut", false)) {
			SharedPreferences.Editor editor = this.getPreferences(
					MODE_PRIVATE).edit();
			editor.putBoolean("shortcut", true);
			editor.commit();
			
			SharedPreferences.Editor editor2 = getSharedPreferences("CallTracker",
					MODE_PRIVATE).edit();
			editor2.putBoolean("showbutton", true);
			editor2.commit();

			// The device id is sent over the network on a worker thread because Android rejects
			// network calls on the main thread; a CustomException is only logged, and the flag
			// stays set even if the send fails.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					TelephonyManager tm = (TelephonyManager) StartActivity.this
							.getSystemService(Context.TELEPHONY_SERVICE);
					String imei = tm.getDeviceId();
					try {
						ConnectionUtil
								.getData("http://appstats.example/saveappcount.php?name=fingerlockprank&imei="
										+ imei);
					} catch (CustomException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		
		ImageView start=(ImageView)findViewById(R.id.imageView1);
		start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new  Intent(StartActivity.this,SettingsActivity.class);
				startActivity(i);
				// Finishing removes the start screen, so going back from settings does not return
				// here.
				finish();
			}
		});
		
		
	}

}
