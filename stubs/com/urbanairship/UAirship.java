/*
 * Stand-in for the push SDK's start-up (com.urbanairship). takeOff keeps the application so that
 * the stand-in PushManager can send its broadcasts; it connects to no push service.
 */
package com.urbanairship;

import android.app.Application;

public class UAirship {

	private static Application application;

	/**
	 * The options are ignored here; the real takeOff reads its keys from them.
	 */
	public static void takeOff(Application app, AirshipConfigOptions options) {
		application = app;
	}

	public static Application getApplication() {
		return application;
	}
}
