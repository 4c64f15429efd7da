/*
 * Drives the card controller of a TarotWorld frame by frame through a FrameDriver on a
 * TarotGLView, with no activity. The tests cover the startup animation callback, hit-testing cards
 * by screen point, picking up a card, and the quicksave round trip. setUp builds the view, the
 * world and a TestScenario fresh for each test, and wires them together before the FrameDriver
 * wraps the view.
 */
package com.evritro.android.tarotcardreading;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evritro.android.tarotcardreading.scenario.TestScenario;

import java.io.IOException;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TarotWorldFramesTest {
	private TarotWorld world;
	private FrameDriver frames;

	@Before
	public void setUp() {
		TarotGLView view = new TarotGLView(RuntimeEnvironment.getApplication());
		world = new TarotWorld();
		view.setWorld(world);
		new TestScenario().setWorld(world);
		frames = new FrameDriver(view);
	}

	@Test
	public void startupAnimationEndsInDidMoveAllCards() {
		// A one-element array lets the listener record the id it was called with; -1 means not yet
		// called.
		final int[] ended = { -1 };
		world.getCards().doSceneMakeStartup(7, new CardControllerEventListener() {
			public void willMoveAllCards(int id) {}
			public void willMoveCard(int id, Card c) {}
			public void didMoveAllCards(int id) { ended[0] = id; }
			public void didMoveCard(int id, Card c) {}
		});
		// Frames run until didMoveAllCards reports the same id, 7, that was passed in, or until
		// 5000 ms have passed.
		assertTrue(frames.runUntil(() -> ended[0] == 7, 5000));
		// When the animation ends, the card at order 21 lies on the table plane, with z equal to
		// 0.
		assertEquals(0f, world.getCards().getCardWithOrder(21).getPosition()[2], 1e-4f);
	}

	@Test
	public void touchedCardIsFoundAtItsScreenPoint() {
		CardController cards = world.getCards();
		cards.getCardWithOrder(5).setPosition(1.5f, 0f, 0.5f);
		// One frame is needed so screen positions are computed from the new world position of card
		// 5.
		frames.frame();
		// A touch radius of 48 screen units is used for the hit tests below.
		float r = 48f;
		float[] p = cards.getCardWithOrder(5).getScreenPosition();
		// the camera looks straight at the table: the stack is at the centre, +x is to the right
		float[] c = cards.getCardWithOrder(0).getScreenPosition();
		assertEquals(240f, c[0], 1f);
		assertEquals(400f, c[1], 1f);
		// The centre at (240, 400) implies a 480 by 800 screen. Card 5, moved to x = 1.5, lands
		// right of centre by more than two radii and still on screen, on the same row.
		assertTrue(p[0] > 240f + 2 * r && p[0] < 480f);
		assertEquals(400f, p[1], 1f);

		// A point half a radius right of and above card 5 hits it, and the screen centre hits the
		// stack card 0. Two radii below card 5 hits nothing, which gives -1.
		assertEquals(5, cards.getTouchedCardIndex(p[0] + r / 2, p[1] - r / 2, r));
		assertEquals(0, cards.getTouchedCardIndex(240f, 400f, r));
		assertEquals(-1, cards.getTouchedCardIndex(p[0], p[1] + 2 * r, r));
	}

	@Test
	public void lookingCardIsTheCardAtThePickedPosition() {
		CardController cards = world.getCards();
		cards.setIndex(0, 5);
		// Picking up position 2 must succeed, and the looking card is then the card at order 2.
		assertTrue(cards.doScenePickUpCard(2, 0, null));
		assertSame(cards.getCardWithOrder(2), cards.getLookingCard());
	}

	/** The quicksave gives the order back; a cut-short file leaves the order as it was. */
	@Test
	public void quicksaveRestoresTheOrderAndAShortFileIsIgnored() throws IOException {
		Context c = RuntimeEnvironment.getApplication();
		CardController cards = world.getCards();
		cards.setIndex(0, 5);
		// Snapshot of the order taken before saving, to compare against after each load.
		int[][] saved = cards.getSaveIndex(c);
		cards.quickSaveIndex(c);
		// The order is changed so that the load has something to undo.
		cards.setIndex(5, 0);
		cards.quickLoadIndex(c);
		assertArrayEquals(saved, cards.getSaveIndex(c));
		// an interrupted save: two positions only
		try (OutputStream out = c.openFileOutput("quicksave", Context.MODE_PRIVATE)) {
			out.write(new byte[] { 3, 0, 7, 1 });
		}
		cards.quickLoadIndex(c);
		// After the short file, the order is still the saved one, not a partial or zeroed order.
		assertArrayEquals(saved, cards.getSaveIndex(c));
	}
}
