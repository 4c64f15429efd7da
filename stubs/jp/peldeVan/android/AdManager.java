/*
 * Stand-in for the ad-tracking SDK's conversion sender (jp.peldeVan.android). It logs the
 * conversion that would be sent; it sends nothing.
 */
package jp.peldeVan.android;

import android.app.Activity;
import android.util.Log;

public class AdManager {

	private final Activity activity;

	public AdManager(Activity activity) {
		this.activity = activity;
	}

	public void sendConversion(String url) {
		Log.i("AdManager", activity.getPackageName() + " conversion " + url);
	}
}
