/*
 * Checked exception holding only a message, thrown by ConnectionUtil.getData when a request fails.
 */
package com.minemex.fingerprintscreenlock;

public class CustomException extends Exception {

	public CustomException(String message) {
		super(message);
	}
}
