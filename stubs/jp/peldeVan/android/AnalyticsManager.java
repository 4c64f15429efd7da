/*
 * Stand-in for the ad-tracking SDK's session analytics (jp.peldeVan.android). It logs the session
 * start that would be sent; it sends nothing.
 */
package jp.peldeVan.android;

import android.app.Activity;
import android.util.Log;

public class AnalyticsManager {

	public static void sendStartSession(Activity activity) {
		Log.i("AnalyticsManager", activity.getPackageName() + " start session");
	}
}
