/*
 * Sign-in stand-in: an error of the log-in dialog.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
