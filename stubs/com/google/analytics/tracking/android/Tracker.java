/*
 * Stand-in for the analytics SDK's tracker (com.google.analytics.tracking.android). It logs the
 * views and events that would be sent; it sends nothing.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private static final String TAG = "Tracker";

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendView(String screen) {
		Log.i(TAG, trackingId + " view " + screen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(TAG, trackingId + " event " + category + "/" + action + "/" + label + "/" + value);
	}
}
