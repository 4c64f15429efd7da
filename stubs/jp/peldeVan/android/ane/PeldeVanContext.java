/*
 * Stand-in for the ad-tracking SDK's AIR extension context (jp.peldeVan.android.ane). It only
 * names the activity that the extension's managers are built on.
 */
package jp.peldeVan.android.ane;

import android.app.Activity;

import com.adobe.fre.FREContext;

public abstract class PeldeVanContext extends FREContext {

	public abstract Activity getActivity();
}
