package com.evritro.android.tarotcardreading;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evritro.android.tarotcardreading.scenario.S01MainMenu;
import com.evritro.android.tarotcardreading.scenario.S93ClockMode;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A card tap on the main menu opens the clock, which shows the time as HH:mm; the menu button returns. */
@RunWith(RobolectricTestRunner.class)
public class ClockJobTest {
	@Test
	public void cardTapShowsClockAndMenuReturns() {
		AppHarness h = AppHarness.toMainMenu();
		// the first launch's notice page covers the table until it is closed
		if (h.view(R.id.lo_spreadview).isShown())
			h.click(R.id.button_close);
		h.touchCard(cardOnScreen(h));
		assertTrue(h.runUntilScene(S93ClockMode.class, 2000));
		TextView clock = (TextView) h.view(R.id.text_clock);
		// The time is read before and after the wait, so a minute rollover in between still
		// passes.
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		String before = hhmm.format(new Date());
		assertTrue(h.frames.runUntil(() -> clock.isShown() && clock.getText().length() > 0, 2000));
		String after = hhmm.format(new Date());
		String shown = clock.getText().toString();
		assertTrue(shown + " is not the time", Arrays.asList(before, after).contains(shown));
		assertTrue("the clock keeps the screen on", (h.activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		h.click(R.id.button_menu);
		assertTrue(h.runUntilScene(S01MainMenu.class, 2000));
		// Leaving the clock hides its text and drops the keep-screen-on flag again.
		assertTrue(clock.getVisibility() != View.VISIBLE);
		assertFalse((h.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	/** The idle demo moves the cards about: the first position whose card is on the view, clear of the menu. */
	private static int cardOnScreen(AppHarness h) {
		TarotWorld w = h.world();
		View v = h.view(R.id.main_view);
		Rect menu = new Rect(), banner = new Rect();
		h.view(R.id.lo_mainmenu).getGlobalVisibleRect(menu);
		h.view(R.id.lo_topbanner).getGlobalVisibleRect(banner);
		for (int i = 0; i < 22; i++) {
			float[] p = w.getCards().getCardWithOrder(i).getScreenPosition();
			int x = (int) p[0], y = (int) p[1];
			// A card qualifies only if its truncated screen point lies strictly inside the GL view
			// and outside both the menu and the banner rectangles. Otherwise the tap could hit a
			// button instead of the card.
			if (x > 0 && y > 0 && x < v.getWidth() && y < v.getHeight() && !menu.contains(x, y) && !banner.contains(x, y))
				return i;
		}
		// None of the 22 cards in the demo's current layout was tappable.
		throw new AssertionError("no card on screen");
	}
}
