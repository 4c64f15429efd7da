/*
 * Tests the options menu that key presses open: the Menu key gives three draw-quality items and
 * the Back key a single Close item. openMenu dispatches key down and up, then has the activity
 * prepare a fresh RoboMenu as the window would. choose selects an item by its title string. The
 * chosen quality is read back as the first byte of the private file "tarotconfig": 0 low, 1 mid, 2
 * high.
 */
package com.evritro.android.tarotcardreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;

import java.io.IOException;
import java.io.InputStream;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowProcess;

/** The Menu key offers the draw quality, kept in file "tarotconfig"; Back offers Close, which quits. */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuJobTest {
	@Test
	public void drawQualityIsKeptAcrossLaunches() throws IOException {
		AppHarness h = AppHarness.toMainMenu();
		assertEquals("no saved quality: high", 2, savedQuality(h));
		// Each pair is an item title and the byte expected after choosing it; ending on mid makes
		// the relaunch check count, since mid differs from the high value found on a first launch.
		int[][] picks = { { R.string.MenuItemDrawLow, 0 }, { R.string.MenuItemDrawHigh, 2 }, { R.string.MenuItemDrawMid, 1 } };
		for (int[] pick : picks) {
			Menu m = openMenu(h, KeyEvent.KEYCODE_MENU);
			assertEquals(3, m.size());
			choose(h, m, pick[0]);
			// A few frames pass before the file is read back.
			h.frames.runFor(100);
			assertEquals(h.activity.getString(pick[0]), pick[1], savedQuality(h));
		}
		// the next launch reads mid back, where a lost setting would be written as high
		AppHarness again = AppHarness.launch(null);
		again.frames.runFor(200);
		assertEquals(1, savedQuality(again));
	}

	@Test
	@SuppressWarnings("removal") // Java 17's way to catch System.exit; 18+ needs -Djava.security.manager=allow
	public void backThenCloseQuits() {
		AppHarness h = AppHarness.toMainMenu();
		// A nonzero pid lets wasKilled below confirm which process Close killed.
		ShadowProcess.setPid(4242); // an app's pid, where Robolectric's default is 0
		Menu m = openMenu(h, KeyEvent.KEYCODE_BACK);
		assertEquals(1, m.size());
		SecurityManager before = System.getSecurityManager();
		// This manager allows every permission but turns System.exit into ExitTrapped, so the exit
		// ends the choose call and not the JVM; the previous manager is restored in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitTrapped(status);
			}
		});
		try {
			choose(h, m, R.string.MenuItemClose);
			// Reached only if choosing Close returned without calling System.exit.
			fail("Close did not quit");
		} catch (ExitTrapped e) {
			assertEquals(0, e.status);
		} finally {
			System.setSecurityManager(before);
		}
		// Because the exit was thrown out of, the kill and the finish checked here must have
		// happened before System.exit was called.
		assertTrue("the app's own process is killed", ShadowProcess.wasKilled(4242));
		assertTrue(h.activity.isFinishing());
	}

	private static class ExitTrapped extends SecurityException {
		final int status;

		ExitTrapped(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	/** Presses the key, then builds the options menu as the window does when it opens. */
	private static Menu openMenu(AppHarness h, int keyCode) {
		h.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		h.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		RoboMenu m = new RoboMenu(h.activity);
		// onPreparePanel must return true for the menu to be shown.
		assertTrue(h.activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, m));
		return m;
	}

	private static void choose(AppHarness h, Menu m, int title) {
		for (int i = 0; i < m.size(); i++) {
			// Items are matched by their localized title, so their order in the menu does not
			// matter.
			if (h.activity.getString(title).equals(m.getItem(i).getTitle().toString())) {
				h.activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, m.getItem(i));
				return;
			}
		}
		fail("no menu item " + h.activity.getString(title));
	}

	private static int savedQuality(AppHarness h) throws IOException {
		try (InputStream in = h.activity.openFileInput("tarotconfig")) {
			// Only the first byte is read; an empty file would give -1.
			return in.read();
		}
	}
}
