/*
 * Ad service stand-in: what an ad view tells its listener.
 */
package com.admob.android.ads;

public interface AdListener {

	void onFailedToReceiveAd(AdView adView);

	void onFailedToReceiveRefreshedAd(AdView adView);

	void onReceiveAd(AdView adView);

	void onReceiveRefreshedAd(AdView adView);
}
