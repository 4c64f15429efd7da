/*
 * Checks the purchase gate on the second and third spreads using BillingServiceStandIn, whose
 * owned items persist across launches until cleared after each test. Ownership shows in two
 * places: MainApplication's flags and the private prefs "tarotreading_premium", where a bought
 * item is stored as 1 under premium1 or premium2. The first test reuses FreeReadingJobTest's steps
 * to read a love spread through to its pages; the second marks an item owned before launch and
 * waits for it to be recorded.
 */
package com.evritro.android.tarotcardreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.evritro.android.tarotcardreading.scenario.S01MainMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The love and career spreads are locked until bought; a bought love spread reads Romance pages. */
@RunWith(RobolectricTestRunner.class)
public class PremiumJobTest {

	@After
	public void ownNothing() {
		// Without this, an item owned here would still be owned in the next test, which expects to
		// own nothing.
		BillingServiceStandIn.clear();
	}

	private static int pref(AppHarness h, String key) {
		// A key never written reads as -1, which separates not bought from bought.
		return h.activity.getSharedPreferences("tarotreading_premium", Context.MODE_PRIVATE).getInt(key, -1);
	}

	@Test
	public void lockedUntilBoughtThenTheLoveReadingLoadsRomancePages() {
		AppHarness h = AppHarness.toMainMenu();
		MainApplication app = (MainApplication) h.activity.getApplication();
		h.click(R.id.button_hexa);
		// nothing owned: the purchase fails and both spreads stay locked
		for (int button : new int[] { R.id.button_tarot2, R.id.button_tarot3 }) {
			h.click(button);
			h.frames.runFor(300);
			// With nothing owned the purchase fails, and the scene stays on the main menu instead
			// of moving on to shuffling.
			assertTrue(h.scene() instanceof S01MainMenu);
		}
		assertFalse(app.IsPremium());
		assertEquals(-1, pref(h, "premium1"));
		assertEquals(-1, pref(h, "premium2"));

		// Owning this item unlocks the tarot2 button: after choosing it, bPremium1 is true,
		// premium1 is 1 and iTarotMode is 2.
		BillingServiceStandIn.markOwned("com.evritro.android.tarotcardreading001");
		FreeReadingJobTest.chooseSpread(h, R.id.button_tarot2);
		assertTrue(app.bPremium1);
		assertFalse(app.bPremium2);
		assertEquals(1, pref(h, "premium1"));
		assertEquals(2, app.iTarotMode);
		assertEquals(h.activity.getString(R.string.hint_shuffle2), ((TextView) h.view(R.id.guide_textview)).getText().toString());
		FreeReadingJobTest.drag(h);
		FreeReadingJobTest.readToSelectCard(h);
		assertTrue(h.view(R.id.button_retry).isShown());
		// Positions 0 and 6 are the first and last of the seven spread cards; in mode 2 their
		// pages come from the Romance folder.
		FreeReadingJobTest.readCard(h, 0, "file:///android_asset/html/Romance/Romance%02d%s-en.html");
		FreeReadingJobTest.readCard(h, 6, "file:///android_asset/html/Romance/Romance%02d%s-en.html");
	}

	@Test
	public void anOwnedSkuFoundAtStartupMakesTheUserPremium() {
		BillingServiceStandIn.markOwned("com.evritro.android.tarotcardreading002");
		AppHarness h = AppHarness.launch(null);
		// Frames run until the startup check has stored premium2 as 1, and only then are the flags
		// read.
		assertTrue(h.frames.runUntil(() -> pref(h, "premium2") == 1, 3000));
		MainApplication app = (MainApplication) h.activity.getApplication();
		assertTrue(app.bPremium2);
		assertFalse(app.bPremium1);
		assertTrue(app.IsPremium());
	}
}
