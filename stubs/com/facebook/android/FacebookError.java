/*
 * Sign-in stand-in: an error that the graph reports.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
