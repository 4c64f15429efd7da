/*
 * Stand-in for the ad-tracking SDK's LTV (sales) conversion sender (jp.peldeVan.android). It
 * collects the parameters and logs the conversion that would be sent; it sends nothing.
 */
package jp.peldeVan.android;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class LtvManager {

	private final AdManager adManager;
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public LtvManager(AdManager adManager) {
		this.adManager = adManager;
	}

	public void addParam(String name, String value) {
		params.put(name, value);
	}

	public void addParam(String name, int value) {
		params.put(name, String.valueOf(value));
	}

	public void sendLtvConversion(int conversionId) {
		sendLtvConversion(conversionId, null);
	}

	public void sendLtvConversion(int conversionId, String data) {
		Log.i("LtvManager", "LTV conversion " + conversionId + " " + data + " " + params);
	}

	public void clearParam() {
		params.clear();
	}
}
