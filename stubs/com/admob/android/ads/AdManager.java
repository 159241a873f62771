/*
 * Ad service stand-in: there is no ad network here; the publisher id is only kept.
 */
package com.admob.android.ads;

public class AdManager {

	static String publisherId;

	public static void setPublisherId(String id) {
		publisherId = id;
	}
}
