/*
 * Ad service stand-in: an ad view made from the layout. There is no ad network here, so a
 * listener, once set, is told that no ad was received.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this);
		}
	}
}
