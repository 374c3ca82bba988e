/*
 * Shows a full-screen fake fingerprint lock over the system keyguard and holds the screen until a
 * finger has rested on the scanner image long enough. onCreate either sets the lock up or, when
 * launched with extra "kill" equal to 1, tears it down. Setting up disables the keyguard, locks
 * the home button through LockscreenUtils, starts LockscreenService and listens for calls; tearing
 * down re-enables the keyguard and releases the home lock. A touch listener drives the scan:
 * pressing starts vibration, a frame animation and a timer, and lifting after completion finishes
 * the activity and releases the home lock.
 */
package com.minemex.fingerprintscreenlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.minemex.fingerprintscreenlock.utils.LockscreenService;
import com.minemex.fingerprintscreenlock.utils.LockscreenUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LockScreenActivity extends Activity implements
		LockscreenUtils.OnLockStatusChangedListener {

	private LockscreenUtils mLockscreenUtils;
	private Button btnUnlock;
	private int scanCount=0;
	private StateListener phoneStateListener;
	@SuppressWarnings("deprecation")
	private static KeyguardManager.KeyguardLock mKL;

	@Override
	public void onAttachedToWindow() {
		// The second setType replaces this one, so the window ends up with the keyguard dialog
		// type.
		this.getWindow().setType(
				WindowManager.LayoutParams.TYPE_KEYGUARD);
		this.getWindow()
				.setType(
						WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);

		// These flags let the window appear over the locked screen, dismiss a non-secure keyguard,
		// hide the status bar and keep the display awake while the scan runs.
		int activityFlags=WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED 
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		
		this.getWindow().addFlags(activityFlags);
		super.onAttachedToWindow();

	}

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanning);
		
		// init() sets the same layout again before looking up its views, so the views it wires up
		// come from that second inflation.
		init();

		// Extra "kill" equal to 1 makes this launch the teardown path; any other launch, including
		// one with no intent extras, sets the lock up.
		if (getIntent() != null && getIntent().hasExtra("kill")
				&& getIntent().getExtras().getInt("kill") == 1) {
			enableKeyguard();
			unlockHomeButton();

		} else {
			// Any exception is swallowed, so steps after the failing one stay undone while the
			// screen still shows.
			try {
				disableKeyguard();
				lockHomeButton();
				startService(new Intent(this, LockscreenService.class));

				// Register for Phone State
				phoneStateListener = new StateListener();
				TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_CALL_STATE);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Releases the home-button lock when a call starts ringing so the call screen can come
	 * forward; other call states leave the lock as it is.
	 */
	private class StateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				unlockHomeButton();
				break;

			default:
				break;
			}
		}
	};

	private void init() {
		// Initialize Screen Lock Utils
		mLockscreenUtils = new LockscreenUtils();
		setContentView(R.layout.scanning);
		
		Typeface mTypeface = Typeface.createFromAsset(getAssets(),"recharge.ttf");
		

		Calendar calendar = Calendar.getInstance();
		// Calendar numbers days from 1 for Sunday to 7 for Saturday, so a value of 4 maps to
		// "Wednesday".
		int intday = calendar.get(Calendar.DAY_OF_WEEK);

		String weekDay = "";
		if (2 == intday) {
			weekDay = "Monday";
		} else if (3 == intday) {
			weekDay = "Tuesday";
		} else if (4 == intday) {
			weekDay = "Wednesday";
		} else if (5 == intday) {
			weekDay = "Thursday";
		} else if (6 == intday) {
			weekDay = "Friday";
		} else if (7 == intday) {
			weekDay = "Saturday";
		} else if (1 == intday) {
			weekDay = "Sunday";
		}
		
		TextView dayToShow=(TextView)findViewById(R.id.display1);
		dayToShow.setText(weekDay);
		dayToShow.setTypeface(mTypeface);
		
		TextView dateAndMonth=(TextView)findViewById(R.id.display);
		dateAndMonth.setTypeface(mTypeface);
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
		String month_name = month_date.format(cal.getTime());
		SimpleDateFormat day = new SimpleDateFormat("dd");
		String dayOfMonth=day.format(cal.getTime());		

		// With pattern dd the text reads like "05, March"; the month name follows the default
		// locale while the weekday above is always English.
		dateAndMonth.setText(dayOfMonth+", "+month_name);		
		
		final ImageView imageView=(ImageView)findViewById(R.id.imageView1);
		final TextView scanStatus=(TextView)findViewById(R.id.textView1);
		
		Typeface digi = Typeface.createFromAsset(getAssets(),"digi.TTF");
		DigitalClock df=(DigitalClock)findViewById(R.id.digitalClock1);
		df.setTypeface(digi);
		
		scanStatus.setTypeface(mTypeface);
		
		final ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
		//==animation start
		imageView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		
		// The fields below belong to this single listener, so the vibrator, timer, animation and
		// completion flag carry over from press to release.
		imageView.setOnTouchListener(new View.OnTouchListener() {
			private AnimationDrawable frameAnimation;
			Vibrator vb;
			boolean isCompleted=false;
			long[] pattern = {
				    0, 500, 2000
				  // sleep for 0 ms, vibrate for 500 ms, sleep for 2000 ms and repeat
				};

			{
			 vb = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
			}			
			
			private Timer scanTimer;
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					
					// Repeat index 0 loops the whole pattern until vb.cancel() is called.
					vb.vibrate(pattern, 0);
					// Resetting the count and flag on every press means a release before the timer
					// finishes counts as incomplete, whatever earlier presses reached.
					scanCount=0;
					isCompleted=false;
					if (scanTimer != null) {
						scanTimer.cancel();
						scanTimer = null;
					}

					scanTimer = new Timer();
					// Scanning completes after more than five ticks of 2.5 s
					scanTimer.scheduleAtFixedRate(new TimerTask() {
						
						public void run() {
							scanCount++;
							// The first tick runs at once with scanCount 1, so the sixth tick,
							// 12.5 s after the press, is the first where scanCount exceeds 5.
							if(scanCount>5)
							{
								// View changes must run on the main thread; the timer keeps
								// ticking after completion, so this block repeats every 2.5 s
								// until release.
								runOnUiThread(new Runnable() {
									public void run() {
										vb.cancel();
										scanStatus.setText("Scanning Completed");
										if (frameAnimation != null && frameAnimation.isRunning() == true) {
											frameAnimation.stop();
										}
										
										isCompleted=true;
									}
								});
							}
						}
					}, 0, 2500);

					// Setting the animation list as background and reading it back yields the
					// AnimationDrawable; stopping before starting restarts it from its first
					// frame.
					imageView.setBackgroundResource(R.anim.test);
					scanStatus.setText("Scanning");
					frameAnimation = (AnimationDrawable) imageView
							.getBackground();
					if (frameAnimation.isRunning() == true) {
						frameAnimation.stop();
						
					} else {
						frameAnimation.stop();
						frameAnimation.start();
						
					}

					break;
				// Lifting stops vibration and the timer; only a completed scan ends the activity
				// and releases the home lock, otherwise the status asks for another try.
				case MotionEvent.ACTION_UP:
					vb.cancel();
					if (scanTimer != null) {
						scanTimer.cancel();
						scanTimer = null;
					}
					if (frameAnimation.isRunning() == true) {
						frameAnimation.stop();
						frameAnimation = null;
					}
					if(isCompleted)
					{
						if (frameAnimation.isRunning() == true) {
							frameAnimation.stop();
						}
						frameAnimation = null;
						finish();
						imageView.clearAnimation();
						imageView2.clearAnimation();
						unlockHomeButton();
					}
					else
					{
						scanStatus.setText("Scanning incomplete. Please place your finger");
					}
					
					// Returns the scanner image to its idle frame after either outcome.
					imageView.setBackgroundResource(R.drawable.finger0000);
					break;

				default:
					break;
				}
				// Consuming every event keeps this view receiving the later ACTION_UP of the same
				// gesture.
				return true;
			}
		});
		
		//==animation end
	}

	@Override
	public void onBackPressed() {
		// Don't allow back button
	}

	// Don't allow Volume Buttons, Power Button, Camera Button and Home Button :)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true reports these key presses as handled; all other keys return false and
		// continue as usual.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_POWER
				|| keyCode == KeyEvent.KEYCODE_CAMERA
				||  keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume and power go on to normal dispatch, which still reaches onKeyDown, while home is
		// consumed here before any handler sees it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
				|| event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
			return super.dispatchKeyEvent(event);
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Lock Home Button
	 */
	public void lockHomeButton() {
		mLockscreenUtils.lock(LockScreenActivity.this);
	}

	/**
	 * Unlock Home Button
	 */
	public void unlockHomeButton() {
		mLockscreenUtils.unlock();
	}

	/**
	 * Callback when the lock status changes
	 */
	@Override
	public void onLockStatusChanged(boolean isLocked) {

		// Only an unlock ends the screen; a lock notification changes nothing here.
		if (!isLocked) {
			unlockDevice();
		}

	}

	@Override
	protected void onStop() {
		// Releasing the home lock whenever the activity stops keeps the lock from outliving the
		// screen, for example after finish().
		super.onStop();
		// Release the home button lock when the activity stops
		unlockHomeButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is created only on the locking path, so after a kill launch there is
		// nothing to unregister.
		if (phoneStateListener != null)
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	// Close the lock screen
	private void unlockDevice() {
		finish();
	}

	// Disable Key Lock
	private void disableKeyguard() {
		@SuppressWarnings("deprecation")
		KeyguardManager mKM = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
		// mKL is static so a later instance, such as the kill launch, re-enables through the same
		// lock that disabled the keyguard; a KeyguardLock undoes only its own disable.
		if (mKL == null)
			mKL = mKM.newKeyguardLock("IN");
		mKL.disableKeyguard();
	}

	// Enable Key Lock
	private void enableKeyguard() {
		@SuppressWarnings("deprecation")
		KeyguardManager mKM = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
		if (mKL == null)
			mKL = mKM.newKeyguardLock("IN");
		mKL.reenableKeyguard();
	}
}
