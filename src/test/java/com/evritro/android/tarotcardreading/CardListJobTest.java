package com.evritro.android.tarotcardreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.evritro.android.tarotcardreading.scenario.S01MainMenu;
import com.evritro.android.tarotcardreading.scenario.S90CardList;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import gldriver.StandInGL;

/** The card list lays out all 22 cards; a tap on each opens its own meaning, a second tap reverses it. */
@RunWith(RobolectricTestRunner.class)
public class CardListJobTest {
	private AppHarness h;

	@Test
	public void cardListShowsMeaningsUprightAndReversed() {
		toCardList();
		// the guide comes once the deal has ended
		assertTrue("cards never dealt", h.frames.runUntil(() -> h.view(R.id.lo_guideview).isShown(), 8000));
		assertEquals(h.activity.getString(R.string.hint_list), ((TextView) h.view(R.id.guide_textview)).getText().toString());
		CardController cards = h.world().getCards();
		for (int i = 0; i < 22; i++) {
			float[] p = cards.getCardWithOrder(i).getPosition();
			// Five cards to a row, 2.6 apart, top row first. Cards 0 to 19 are centred on x 0 and
			// 1.8 apart. For example, card 7 sits at x (2 - 2) * 1.8 = 0, y (2 - 1) * 2.6 = 2.6.
			// Cards 20 and 21 shift by 5.4 to x 1.8 and 3.6, at y (2 - 4) * 2.6 = -5.2.
			assertEquals("card " + i + " x", (i < 20 ? 0 : 5.4f) + (i % 5 - 2) * 1.8f, p[0], 0.01f);
			assertEquals("card " + i + " y", (2 - i / 5) * 2.6f, p[1], 0.01f);
		}

		// each card of the list opens its own page, not a neighbour's; a second tap reverses it
		for (int i = 0; i < 22; i++) {
			// Upright page for that card number, two digits wide. Card 3 gives
			// CardMeaning03N-en.html.
			open(i, String.format("CardMeaning%02dN-en.html", i));
			assertFalse("a card tap hides the guide", h.view(R.id.lo_guideview).isShown());
			// Tapping the open card 10 a second time loads its reversed page.
			if (i == 10)
				open(10, "CardMeaning10R-en.html");
			if (i == 21)
				break; // held for the menu below
			h.click(R.id.button_back);
			assertFalse(h.view(R.id.lo_cardview).isShown());
			final Card card = cards.getCard(i);
			// a user taps the next card once this one has landed and the camera stopped
			assertTrue(h.frames.runUntil(() -> cards.getLookingCard() == null && !card.is_looked
					&& !card.isPlaying() && !h.world().getCamera().isPlaying(), 2000));
			assertTrue("card " + i + " goes back upright", card.isNormalPosition());
		}

		// with a card held, the menu asks first
		h.click(R.id.button_menu);
		AlertDialog d = h.dialog();
		assertEquals(h.activity.getString(R.string.Message_ReturnToMenu), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(h.runUntilScene(S01MainMenu.class, 2000));
	}

	/** A tap that comes right after the deal, before the scene thread has shown the guide, skips it. */
	@Test
	public void aTapBeforeTheGuideShowsOpensTheCard() throws InterruptedException {
		toCardList();
		TarotGLView view = (TarotGLView) h.view(R.id.main_view);
		GL10 gl = StandInGL.create();
		// GL frames alone: the scene thread's turns wait on the main looper until the tap is in
		for (long end = System.currentTimeMillis() + 8000; !ReflectionHelpers.<Boolean>getField(h.scene(), "is_ready"); Thread.sleep(16)) {
			// The deal has 8 s of real time to finish.
			assertTrue("cards never dealt", System.currentTimeMillis() < end);
			view.onDrawFrame(gl);
		}
		open(3, "CardMeaning03N-en.html");
		assertFalse(h.view(R.id.lo_guideview).isShown());
	}

	private void toCardList() {
		h = AppHarness.toMainMenu();
		assertTrue(h.frames.runUntil(() -> h.view(R.id.button_cardlist).isShown(), 5000));
		if (h.view(R.id.lo_spreadview).isShown())
			h.click(R.id.button_close); // the first launch's notice page
		h.click(R.id.button_cardlist);
		assertTrue(h.runUntilScene(S90CardList.class, 2000));
	}

	/** Taps the card at that position and waits for its meaning page to show. */
	private void open(int position, String page) {
		WebView wv = (WebView) h.view(R.id.card_webview);
		h.touchCard(position);
		// Waits on the end of the URL. The next assertion then pins the whole asset prefix.
		// String.valueOf turns a null URL, before any load, into "null" so that endsWith can still
		// be called.
		assertTrue("no page " + page, h.frames.runUntil(() -> h.view(R.id.lo_cardview).isShown()
				&& String.valueOf(shadowOf(wv).getLastLoadedUrl()).endsWith("/html/" + page), 4000));
		assertEquals("file:///android_asset/html/" + page, shadowOf(wv).getLastLoadedUrl());
		assertTrue(h.view(R.id.button_back).isShown());
	}
}
