/*
 * Stand-in for the push SDK's settings (com.urbanairship). It reads nothing: the stand-in push
 * service needs no keys.
 */
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
