/*
 * Launches the app under Robolectric and drives frames for up to 20000 ms, until the main menu
 * scene is current and its layout is on screen. Each time the current scene changes, it prints the
 * scene's class name, the milliseconds since launch, and a walk of the visible views under
 * main_root. The test fails if the menu never appears.
 */
package com.evritro.android.tarotcardreading;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evritro.android.tarotcardreading.scenario.S01MainMenu;
import com.evritro.android.tarotcardreading.scenario.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (not a test of the default run): launches the app as a user would and runs
 * from the splash to the main menu, printing each screen as it comes.
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private long start;

	@Test
	public void start() {
		start = System.currentTimeMillis();
		final AppHarness h = AppHarness.launch(null);
		// A one-element array lets the lambda remember the last printed scene, because a captured
		// local must be effectively final.
		final Scene[] shown = { null };
		boolean menu = h.frames.runUntil(() -> {
			Scene s = h.scene();
			if (s != shown[0]) {
				shown[0] = s;
				print(h);
			}
			// The menu scene being current is not enough: the run also waits for lo_mainmenu to be
			// shown, because the scene can switch before its layout is visible.
			return s instanceof S01MainMenu && h.view(R.id.lo_mainmenu).isShown();
		}, 20000);
		// The scene was printed when it first became current, which may have been before its
		// layout showed, so it is printed once more.
		if (menu)
			print(h);
		assertTrue("the main menu was never reached", menu);
	}

	private void print(AppHarness h) {
		System.out.println("== " + h.scene().getClass().getSimpleName() + " (" + (System.currentTimeMillis() - start) + " ms)");
		walk(h.view(R.id.main_root));
	}

	private void walk(View v) {
		// A hidden view is skipped together with its whole subtree.
		if (!v.isShown())
			return;
		// A view without an id gets an empty id.
		String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
		String what = null;
		if (v instanceof TextView)
			what = "\"" + ((TextView) v).getText() + "\"";
		else if (v instanceof WebView)
			what = String.valueOf(shadowOf((WebView) v).getLastLoadedUrl());
		// Text views and web views are always printed; other leaf views are printed only when they
		// have an id. Containers with nothing to show are only walked into.
		if (what != null || !(v instanceof ViewGroup) && !id.isEmpty())
			System.out.println("   " + id + " " + v.getClass().getSimpleName() + (what == null ? "" : " " + what));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				walk(((ViewGroup) v).getChildAt(i));
	}
}
