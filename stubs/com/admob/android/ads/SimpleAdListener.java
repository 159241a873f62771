/*
 * Ad service stand-in: a listener that does nothing, for subclasses to override.
 */
package com.admob.android.ads;

public class SimpleAdListener implements AdListener {

	public void onFailedToReceiveAd(AdView adView) {
	}

	public void onFailedToReceiveRefreshedAd(AdView adView) {
	}

	public void onReceiveAd(AdView adView) {
	}

	public void onReceiveRefreshedAd(AdView adView) {
	}
}
