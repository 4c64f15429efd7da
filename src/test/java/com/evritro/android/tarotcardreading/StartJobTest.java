/*
 * Tests the startup path. The splash shows first, then the main menu follows after at least 3 s,
 * with the ad icon list filled from a feed on the local server. A touch made once the scene's
 * allow_next field is true moves on well before the 3 s are up.
 */
package com.evritro.android.tarotcardreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.evritro.android.tarotcardreading.scenario.S00StartupScreen;
import com.evritro.android.tarotcardreading.scenario.S01MainMenu;
import com.evritro.android.zapcrmlinklib.AdCommon;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Splash, update check, ad list, then the main menu after 3 s or at a touch. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	/** Puts an ad feed with one icon per app name where the splash loads it. */
	static void serveFeed(String... apps) throws IOException {
		// Writes tarot.xml into the server's ad folder. Each name gives one item, in the order
		// passed: a market link, the server's base URL as image path, the name as image file, png,
		// and dialog_disp 0. For example, ("tarot", "horoscope") gives two items, with horoscope
		// at index 1.
		LocalServer server = LocalServer.start();
		StringBuilder xml = new StringBuilder("<ads><img_items>");
		for (String a : apps)
			xml.append("<item><link>market://details?id=").append(a).append("</link><image_path>").append(server.adUrl(""))
				.append("</image_path><image_file>").append(a).append("</image_file><image_extension>png</image_extension><dialog_disp>0</dialog_disp></item>");
		Files.write(server.adDir().toPath().resolve("tarot.xml"), xml.append("</img_items></ads>").toString().getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void dropFeed() throws IOException {
		// Runs after each test and stops the server that LocalServer.start() hands back, so a feed
		// does not carry into the next test.
		LocalServer.start().stop();
	}

	@Test
	public void splashWaitsThreeSecondsThenShowsTheMenuWithTheAdListLoaded() throws IOException {
		// The icon list is static, so it is emptied first; the size check then counts only this
		// run's feed.
		AdCommon.setAdImageIconList(new ArrayList<>());
		serveFeed("tarot", "horoscope");
		long t0 = System.currentTimeMillis();
		AppHarness h = AppHarness.launch(null);
		assertTrue(h.scene() instanceof S00StartupScreen);
		assertTrue(h.view(R.id.lo_splash).isShown());
		// The top banner stays hidden during the splash; it should be shown once the menu is up.
		assertFalse(h.view(R.id.lo_topbanner).isShown());
		assertTrue(h.runUntilScene(S01MainMenu.class, 10000));
		// Wall-clock time from launch to the menu must be at least the 3000 ms wait.
		assertTrue(System.currentTimeMillis() - t0 >= 3000);
		assertEquals(2, AdCommon.getAdImageIconList().size());
		assertEquals("horoscope", AdCommon.getAdImageIconList().get(1).getImageFile());
		assertFalse(h.view(R.id.lo_splash).isShown());
		assertTrue(h.view(R.id.lo_topbanner).isShown());
	}

	@Test
	public void aTouchOnceTheCheckHasAnsweredSkipsTheWait() {
		AppHarness h = AppHarness.launch(null);
		// Reads the private field allow_next by reflection, polling frames for up to 5 s until it
		// is true.
		assertTrue(h.frames.runUntil(() -> ReflectionHelpers.<Boolean>getField(h.scene(), "allow_next"), 5000));
		h.touch(MotionEvent.ACTION_DOWN, 100, 100);
		// Only 300 ms are allowed, far below the 3 s wait, so reaching the menu proves the touch
		// skipped it.
		assertTrue(h.runUntilScene(S01MainMenu.class, 300));
	}
}
