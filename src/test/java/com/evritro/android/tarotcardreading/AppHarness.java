package com.evritro.android.tarotcardreading;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evritro.android.lib.Common;
import com.evritro.android.tarotcardreading.scenario.S01MainMenu;
import com.evritro.android.tarotcardreading.scenario.Scene;

import java.io.IOException;
import java.util.Map;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared by the job tests and the start command: launches MainActivity through the manifest with
 * the local server stand-in behind the update check and the ad feed, and gives the user's inputs.
 */
public class AppHarness {
	/**
	 * Kept so the next launch can stop this activity's scene thread first.
	 */
	private static AppHarness last = null;

	public MainActivity activity;
	public FrameDriver frames;

	public static AppHarness launch(Intent intentOrNull) {
		if (last != null) {
			// the earlier activity's scene thread would keep posting into this looper: stop it and
			// let its last posts run while the static world is still its own
			ReflectionHelpers.setField(last.activity, "done", true);
			try {
				// Waits at most 500 ms; if the thread is still running, the launch goes on anyway.
				ReflectionHelpers.<Thread>getField(last.activity, "thread").join(500);
			} catch (InterruptedException e) {
				// Keeps the interrupt for the caller.
				Thread.currentThread().interrupt();
			}
			// Runs what the old thread posted before the new activity starts.
			ShadowLooper.idleMainLooper();
		}
		try {
			LocalServer server = LocalServer.start();
			Map<String, String[]> answers = ReflectionHelpers.getField(server, "versions");
			// S00 asks under app id "101"; unless the test set an answer, it is the installed version
			if (!answers.containsKey("101"))
				server.put("101", Common.getAppVersionCode(RuntimeEnvironment.getApplication()), "20240101", "Tarot", "", "", false);
		} catch (IOException e) {
			// A server that cannot start fails the test.
			throw new AssertionError(e);
		}
		AppHarness h = new AppHarness();
		h.activity = (intentOrNull == null ? Robolectric.buildActivity(MainActivity.class)
				: Robolectric.buildActivity(MainActivity.class, intentOrNull)).setup().get();
		h.frames = new FrameDriver(h.activity.findViewById(R.id.main_view));
		last = h;
		return h;
	}

	public static AppHarness toMainMenu() {
		AppHarness h = launch(null);
		// The long timeout covers the startup screen and the update check.
		assertTrue("main menu not reached", h.runUntilScene(S01MainMenu.class, 15000));
		// its buttons slide in once the camera has moved
		assertTrue("menu buttons not shown", h.frames.runUntil(() -> h.view(R.id.lo_mainmenu).isShown(), 5000));
		return h;
	}

	public Scene scene() {
		return ReflectionHelpers.getField(activity, "scene");
	}

	public boolean runUntilScene(final Class<? extends Scene> c, long timeoutMs) {
		// The scene field is read again on each frame until the class matches or time runs out.
		return frames.runUntil(() -> c.isInstance(scene()), timeoutMs);
	}

	public View view(int id) {
		return activity.findViewById(id);
	}

	/** The main view's world, read from its field. */
	public TarotWorld world() {
		return ReflectionHelpers.getField(view(R.id.main_view), "world");
	}

	/** Waits for the latest AlertDialog to show, and returns it. */
	public AlertDialog dialog() {
		// isShowing is checked as well, since the latest dialog may be one already closed.
		assertTrue("no dialog", frames.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 2000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A user's tap on a button: it must be on screen and enabled. */
	public void click(int viewId) {
		View v = view(viewId);
		assertNotNull(v);
		// Fails with the button's resource name instead of clicking a hidden or disabled view.
		assertTrue(v.getResources().getResourceEntryName(viewId) + " is not shown or not enabled", v.isShown() && v.isEnabled());
		v.performClick();
	}

	/** A tap at the projected screen point of the card at that position of the deck order. */
	public void touchCard(int cardIndex) {
		TarotWorld w = world();
		float[] p = w.getCards().getCardWithOrder(cardIndex).getScreenPosition();
		View v = view(R.id.main_view);
		// A card outside the view fails here, where the touch would otherwise miss without a sign.
		assertTrue("card " + cardIndex + " is off screen", p[0] >= 0 && p[1] >= 0 && p[0] < v.getWidth() && p[1] < v.getHeight());
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
	}

	/** One touch event at that window point, as the user's finger gives it. */
	public void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same; meta state 0.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		activity.dispatchTouchEvent(e);
		// The event goes back to the pool and must not be used after this.
		e.recycle();
	}
}
