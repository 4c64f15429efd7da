/*
 * Checks how the app handles pushes: a push-received action starts nothing, while an opened
 * notification starts MainActivity in a new task. After each deliver call the main looper is
 * idled, so work posted to it has run before the shadow application is asked for the next started
 * activity. The runtime application must be MainApplication for these checks to apply.
 */
package com.evritro.android.tarotcardreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void openedNotificationStartsMainActivityAndOtherActionsNothing() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MainApplication);
		ShadowApplication shadowApp = shadowOf(app);

		PushManager.shared().deliver("com.urbanairship.push.PUSH_RECEIVED");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowApp.getNextStartedActivity());

		PushManager.shared().deliver(PushManager.ACTION_NOTIFICATION_OPENED);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowApp.getNextStartedActivity();
		assertNotNull(started);
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The flag is needed because the activity is started from the application and not from an
		// activity.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
