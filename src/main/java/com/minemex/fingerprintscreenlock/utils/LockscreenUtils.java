package com.minemex.fingerprintscreenlock.utils;

import android.app.Activity;

public class LockscreenUtils {

	public interface OnLockStatusChangedListener {
		void onLockStatusChanged(boolean isLocked);
	}

	private OnLockStatusChangedListener mLockStatusChangedListener;
	private boolean mIsLocked = false;

	// Lock the home button; the activity hears when it is unlocked
	public void lock(Activity activity) {
		mLockStatusChangedListener = (OnLockStatusChangedListener) activity;
		mIsLocked = true;
	}

	// Unlock the home button and tell the listener
	public void unlock() {
		if (mIsLocked) {
			mIsLocked = false;
			mLockStatusChangedListener.onLockStatusChanged(false);
		}
	}
}
