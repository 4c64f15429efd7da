/*
 * Stand-in for the push SDK's push manager (com.urbanairship.push). It receives no pushes; it
 * keeps the app's receiver class and, once push is enabled, deliver() sends that receiver the
 * broadcast the push service would send (e.g. ACTION_NOTIFICATION_OPENED).
 */
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.UAirship;

public class PushManager {

	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";

	private static final PushManager instance = new PushManager();

	private static boolean enabled = false;

	private Class<? extends BroadcastReceiver> intentReceiver;

	private PushManager() {
	}

	public static PushManager shared() {
		return instance;
	}

	public static void enablePush() {
		enabled = true;
	}

	public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
		intentReceiver = receiver;
	}

	// Sends the action to the registered receiver; nothing is sent while push is off or no
	// receiver is set.
	public void deliver(String action) {
		if (!enabled || intentReceiver == null) {
			return;
		}
		Context context = UAirship.getApplication();
		Intent intent = new Intent(action);
		intent.setClass(context, intentReceiver);
		context.sendBroadcast(intent);
	}
}
