/*
 * Drives the main menu through AppHarness, which launches the activity and runs frames, then
 * checks what the menu shows and where its buttons lead. The first test follows one launch from
 * the notice page through the ad strip, demo and catalog to the clock, then launches again and
 * finds no notice. The second runs in Japanese with three feed entries served locally and expects
 * one icon per entry, once on arrival and again after a trip to the card list. Helpers come from
 * FreeReadingJobTest and StartJobTest, so changes there reach these tests too.
 */
package com.evritro.android.tarotcardreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evritro.android.tarotcardreading.scenario.S01MainMenu;
import com.evritro.android.tarotcardreading.scenario.S90CardList;
import com.evritro.android.tarotcardreading.scenario.S93ClockMode;

import java.io.IOException;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main menu: banner and buttons, the notice page once, ad strip, demo, catalog, clock. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuJobTest {

	@Test
	public void menuShowsNoticeOnceAdViewDemoCatalogAndClock() {
		final AppHarness h = AppHarness.toMainMenu();
		assertTrue(h.view(R.id.lo_topbanner).isShown());
		for (int id : new int[] { R.id.button_hexa, R.id.button_cardlist, R.id.button_load, R.id.button_catalog, R.id.button_info })
			assertTrue(h.view(id).isShown());
		// first launch: the notice page
		assertEquals("file:///android_asset/en/Notice.html", FreeReadingJobTest.url(h, R.id.spread_webview));
		// Closing the notice page is what clears the spread view, and the checks below expect it
		// gone.
		h.click(R.id.button_close);
		assertFalse(h.view(R.id.lo_spreadview).isShown());
		assertTrue(h.view(R.id.adView).isShown());
		// the idle card demo has started
		assertTrue(FreeReadingJobTest.cards(h).getDemoMode() != CardController.DEMOTYPE_NOTHING);

		h.click(R.id.button_catalog);
		// Robolectric records the catalog launch without performing it, so frames run until a
		// started activity is queued, and it is then taken off the queue and examined.
		assertTrue(h.frames.runUntil(() -> shadowOf(h.activity).peekNextStartedActivity() != null, 1000));
		Intent catalog = shadowOf(h.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, catalog.getAction());
		assertEquals(h.activity.getString(R.string.appCatalogURL), catalog.getDataString());

		// a tap on a card on screen opens the clock
		int c = 0;
		View main = h.view(R.id.main_view);
		// The idle demo moves cards about, so this scans deal order for the first card whose
		// projected screen point falls inside the view's width and height.
		for (float[] p; ; c++) {
			p = FreeReadingJobTest.cards(h).getCardWithOrder(c).getScreenPosition();
			if (p[0] > 0 && p[1] > 0 && p[0] < main.getWidth() && p[1] < main.getHeight())
				break;
		}
		h.touchCard(c);
		assertTrue(h.runUntilScene(S93ClockMode.class, 500));

		// second launch: no notice
		AppHarness again = AppHarness.toMainMenu();
		// The second launch loads nothing into the spread web view, so its last URL is null.
		assertNull(FreeReadingJobTest.url(again, R.id.spread_webview));
		assertFalse(again.view(R.id.lo_spreadview).isShown());
	}

	@Test
	@Config(qualifiers = "ja")
	public void japaneseMenuShowsTheFeedIcons() throws IOException {
		// The three entries are served before launch so the Japanese menu can fill its icon strip
		// from them.
		StartJobTest.serveFeed("tarot", "horoscope", "palm");
		try {
			AppHarness h = AppHarness.toMainMenu();
			ViewGroup icons = (ViewGroup) h.view(R.id.ll_hsv_ad);
			assertTrue(icons.isShown());
			assertEquals(3, icons.getChildCount());

			// leaving the menu takes the strip away, not the screen; coming back gives one strip again
			ViewGroup root = (ViewGroup) h.view(R.id.main_root);
			// The child count is taken before leaving so the return trip can show that coming back
			// added no second strip to the root.
			int children = root.getChildCount();
			h.click(R.id.button_cardlist);
			assertTrue(h.runUntilScene(S90CardList.class, 2000));
			assertTrue(h.view(R.id.button_menu).isShown());
			assertFalse(icons.isShown());
			h.click(R.id.button_menu);
			assertTrue(h.runUntilScene(S01MainMenu.class, 2000));
			assertEquals(children, root.getChildCount());
			assertTrue(h.view(R.id.ll_hsv_ad).isShown());
		} finally {
			// Stops the local feed server whether or not the assertions passed.
			LocalServer.start().stop();
		}
	}
}
