/*
 * Drives UpdateCheckTask against a LocalServer started before each test and stopped after it, then
 * checks which dialog appears, which activity starts and which handler messages arrive. Each test
 * first stores a version answer with put, then calls check, then clicks a dialog button. The check
 * helper builds a fresh Activity, sets LogicUtil to release mode, runs the task with the app id
 * and a current version, and waits for it to end. It then drains the main looper so that posted
 * dialog and handler work has run before the latest AlertDialog is read.
 */
package com.evritro.android.lib.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evritro.android.lib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTaskTest {
	/** The app id S00StartupScreen sends (TaskCallback.CHECK_TASK_ID). */
	private static final String APP = "101";

	/**
	 * Set to null by the no-server test once it has stopped the server, so that tearDown does not
	 * stop it a second time.
	 */
	private LocalServer server;
	private Activity activity;
	/**
	 * Holds the what of every Message the task sends to the handler. It is cleared at the start of
	 * each check, so a test only sees the messages of its latest run.
	 */
	private final List<Integer> messages = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the check the way S00StartupScreen does and returns the dialog it shows, if any. */
	private AlertDialog check(int currentVersion) throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		messages.clear();
		LogicUtil.getInstance().setReleaseMode();
		// The callback records msg.what and returns true, the result of add, which marks the
		// message as handled.
		final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
		UpdateCheckTask task = new UpdateCheckTask(activity, () -> handler);
		task.setProgressDisp(false);
		task.execute(APP, String.valueOf(currentVersion));
		// Blocks until the background work ends; if ten seconds pass, a TimeoutException fails the
		// test.
		task.get(10, TimeUnit.SECONDS);
		// Runs the work the task posted to the main thread, such as showing the dialog or sending
		// the continue message, before the dialog is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when no dialog was shown, which the equal-or-older test asserts.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling after the click lets the button listener's posted work, such as a handler message
		// or finish, happen before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerVersionShowsServerTextAndYesOpensTheUrlAndFinishes() throws Exception {
		// Server version 3 against a current version of 2 makes the update newer; the last
		// argument false means it is not forced.
		server.put(APP, 3, "20240105", "Tarot", "Faster shuffle", "http://127.0.0.1/app", false);
		AlertDialog dialog = check(2);
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Faster shuffle"));
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/app", intent.getDataString());
		assertTrue(activity.isFinishing());
		// Accepting the update finishes the activity and sends no continue message.
		assertTrue(messages.isEmpty());

		// no url: the market page of this package
		server.put(APP, 3, "20240105", "Tarot", "", "", false);
		// A second run in the same test: put replaces the earlier answer, and an empty url makes
		// the task open the market page built from the package name.
		click(check(2), DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + activity.getPackageName(),
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void noContinuesUnlessTheUpdateIsForced() throws Exception {
		server.put(APP, 3, "20240105", "Tarot", "", "", false);
		click(check(2), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of(UpdateCheckTask.HANDLER_MSG_EXECAPP), messages);
		assertFalse(activity.isFinishing());

		// The same answer, but with the forced flag true: No now finishes the activity instead of
		// continuing.
		server.put(APP, 3, "20240105", "Tarot", "", "", true);
		click(check(2), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(messages.isEmpty());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void equalOrOlderVersionContinuesWithoutDialog() throws Exception {
		server.put(APP, 2, "20240105", "Tarot", "Faster shuffle", "", false);
		// Server version 2 equals the current version 2, so no dialog is shown and the task
		// continues at once.
		assertNull(check(2));
		assertEquals(List.of(UpdateCheckTask.HANDLER_MSG_EXECAPP), messages);
		// A server version 2 below a current version 3 also continues. Because check clears
		// messages, the list again holds exactly one EXECAPP.
		assertNull(check(3));
		assertEquals(List.of(UpdateCheckTask.HANDLER_MSG_EXECAPP), messages);
	}

	@Test
	public void noServerShowsNetworkAlertWhoseCloseContinues() throws Exception {
		// With the server gone the request cannot connect. The field is nulled so that tearDown
		// skips it.
		server.stop();
		server = null;
		AlertDialog alert = check(2);
		assertEquals(activity.getString(R.string.ErrorMsg_network), shadowOf(alert).getMessage().toString());
		assertTrue(messages.isEmpty());
		// The alert's only close button still lets the app continue, with one EXECAPP message.
		click(alert, DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of(UpdateCheckTask.HANDLER_MSG_EXECAPP), messages);
	}

	@Test
	public void certificationErrorShowsCertificationAlert() throws Exception {
		server.put(APP, 3, "20240105", "Tarot", "", "", false);
		// With the server refusing the request for APP, the expected message is the certification
		// one rather than the network one.
		server.refuse(APP);
		AlertDialog alert = check(2);
		assertEquals(activity.getString(R.string.ErrorMsg_certification), shadowOf(alert).getMessage().toString());
	}
}
