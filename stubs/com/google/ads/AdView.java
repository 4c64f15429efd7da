/*
 * Stand-in for the ad SDK's banner view (com.google.ads). It is a blank view that layouts can
 * inflate; it loads and shows no ads.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Loads nothing: there is no ad service here.
	public void loadAd(AdRequest request) {
	}

	// No ad is ever loaded, so no listener is ever called.
	public void setAdListener(AdListener listener) {
	}
}
