package com.evritro.android.tarotcardreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.evritro.android.tarotcardreading.scenario.S01MainMenu;
import com.evritro.android.tarotcardreading.scenario.S02AShuffleHexagram;
import com.evritro.android.tarotcardreading.scenario.S03ADidShuffleHexagram;
import com.evritro.android.tarotcardreading.scenario.S04ACutHexagram;
import com.evritro.android.tarotcardreading.scenario.S05AMakeHexagram;
import com.evritro.android.tarotcardreading.scenario.S06AOpenHexa;
import com.evritro.android.tarotcardreading.scenario.S07SelectCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The free hexagram reading, from the spread menu to the card meanings and back. */
@RunWith(RobolectricTestRunner.class)
public class FreeReadingJobTest {

	static CardController cards(AppHarness h) {
		return h.world().getCards();
	}

	static String url(AppHarness h, int webViewId) {
		// Null when that web view has loaded nothing yet.
		return shadowOf((WebView) h.view(webViewId)).getLastLoadedUrl();
	}

	/** From the main menu, choose a spread button and wait until the deck is ready to shuffle. */
	static void chooseSpread(AppHarness h, int spreadButton) {
		h.click(R.id.button_hexa);
		h.click(spreadButton);
		assertTrue(h.runUntilScene(S02AShuffleHexagram.class, 3000));
		// the hint comes up once the cards are laid out and shuffling is allowed
		assertTrue(h.frames.runUntil(() -> h.view(R.id.lo_guideview).isShown(), 15000));
		// Next stays disabled until the deck has been shuffled.
		assertFalse(h.view(R.id.button_next).isEnabled());
	}

	/** Finger strokes back and forth across the deck. */
	static void drag(AppHarness h) {
		float w = h.view(R.id.main_view).getWidth(), ht = h.view(R.id.main_view).getHeight();
		// Each stroke is {x0, y0, x1, y1} as fractions of the view. On a 480-wide view the first
		// stroke runs from x 96 to 384 at half height.
		float[][] strokes = { { 0.2f, 0.5f, 0.8f, 0.5f }, { 0.5f, 0.3f, 0.5f, 0.7f }, { 0.8f, 0.65f, 0.2f, 0.35f }, { 0.2f, 0.65f, 0.8f, 0.35f } };
		for (float[] s : strokes) {
			h.touch(MotionEvent.ACTION_DOWN, s[0] * w, s[1] * ht);
			// Forty moves per stroke, each after a frame, so the scene sees the finger travel over
			// real time instead of one jump.
			for (int i = 1; i <= 40; i++) {
				h.frames.frame();
				h.touch(MotionEvent.ACTION_MOVE, (s[0] + (s[2] - s[0]) * i / 40) * w, (s[1] + (s[3] - s[1]) * i / 40) * ht);
			}
			h.frames.frame();
			h.touch(MotionEvent.ACTION_UP, s[2] * w, s[3] * ht);
		}
	}

	/** Shuffled deck (S02A) → gather and divide → cut the three piles → hexagram → open → S07. */
	static void readToSelectCard(AppHarness h) {
		h.click(R.id.button_next);
		assertTrue(h.runUntilScene(S03ADidShuffleHexagram.class, 2000));
		assertTrue(h.runUntilScene(S04ACutHexagram.class, 20000));
		for (int pile = 0; pile < 3; pile++) {
			// tap a card still lying in the pile row (the docked ones go to the back row)
			int c = 0;
			// A card with y above -2 is docked in the back row. The loop has no bound and relies
			// on a card being left in the pile row.
			while (cards(h).getCardWithOrder(c).getPosition()[1] > -2)
				c++;
			h.touchCard(c);
			// Each cut animation gets 900 ms to settle before the next pile is tapped.
			h.frames.runFor(900);
		}
		assertTrue(h.runUntilScene(S05AMakeHexagram.class, 5000));
		assertTrue(h.frames.runUntil(() -> h.view(R.id.button_open).isShown(), 20000));
		h.click(R.id.button_open);
		assertTrue(h.runUntilScene(S06AOpenHexa.class, 2000));
		assertTrue(h.runUntilScene(S07SelectCard.class, 10000));
	}

	/** Taps the spread card at that position and checks the meaning page for its card and position. */
	static void readCard(AppHarness h, int pos, String pagePattern) {
		Card card = cards(h).getCardWithOrder(pos);
		// The orientation is read before the tap. Card 13 reversed gives
		// ...CardMeaning13R-en.html.
		String want = String.format(pagePattern, card.no, card.isNormalPosition() ? "N" : "R");
		h.touchCard(pos);
		assertTrue(want, h.frames.runUntil(() -> want.equals(url(h, R.id.card_webview)), 5000));
		assertTrue(h.view(R.id.lo_cardview).isShown());
		h.click(R.id.button_back);
		h.frames.runFor(600);
		assertFalse(h.view(R.id.lo_cardview).isShown());
	}

	/** Back to the menu through the confirmation dialog. */
	static void menuWithConfirm(AppHarness h) {
		h.click(R.id.button_menu);
		h.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(h.runUntilScene(S01MainMenu.class, 2000));
		assertTrue(h.frames.runUntil(() -> h.view(R.id.lo_mainmenu).isShown(), 5000));
	}

	@Test
	public void dragShuffleCutOpenAndReadTheCards() {
		AppHarness h = AppHarness.toMainMenu();
		chooseSpread(h, R.id.button_tarot1);
		// The first spread button sets reading mode 1.
		assertEquals(1, ((MainApplication) h.activity.getApplication()).iTarotMode);
		drag(h);
		assertTrue(h.view(R.id.button_next).isEnabled());
		readToSelectCard(h);
		assertEquals("file:///android_asset/html/Hexagram-en.html", url(h, R.id.spread_webview));
		// one upright and one reversed card where the spread has both
		int up = -1, rev = -1;
		// Only the first upright and the first reversed index among the seven spread cards are
		// kept.
		for (int i = 0; i < 7; i++) {
			if (cards(h).getCardWithOrder(i).isNormalPosition()) up = up < 0 ? i : up;
			else rev = rev < 0 ? i : rev;
		}
		// If every card lies one way, positions 1 and 2 are read instead. readCard still derives
		// the expected page from each card's own orientation.
		readCard(h, up >= 0 ? up : 1, "file:///android_asset/html/CardMeaning%02d%s-en.html");
		readCard(h, rev >= 0 ? rev : 2, "file:///android_asset/html/CardMeaning%02d%s-en.html");
		h.click(R.id.button_read);
		h.frames.runFor(100);
		assertTrue(h.view(R.id.lo_spreadview).isShown());
		h.click(R.id.button_close);
		h.frames.runFor(100);
		menuWithConfirm(h);
	}

	@Test
	public void trackballAndShakeShuffleToo() {
		AppHarness h = AppHarness.toMainMenu();
		chooseSpread(h, R.id.button_tarot1);
		long t = SystemClock.uptimeMillis();
		// A trackball move enables Next straight away, with no frame run.
		h.activity.dispatchTrackballEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1.5f, -0.5f, 0));
		assertTrue(h.view(R.id.button_next).isEnabled());
		menuWithConfirm(h);

		SensorManager sm = (SensorManager) h.activity.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is registered before the spread is chosen, so it exists when the scene
		// starts.
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		chooseSpread(h, R.id.button_tarot1);
		// a jolt along x, repeated until the scene takes it (shakes in its first second are ignored)
		float[][] readings = { { 0f, 0f, 9.8f }, { 20f, 0f, 9.8f } };
		// The counter is held in an array so the lambda can advance it. Readings alternate between
		// rest and a 20 m/s² x jolt.
		int[] n = { 0 };
		assertTrue(h.frames.runUntil(() -> {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, readings[n[0]++ % 2]).build());
			return h.view(R.id.button_next).isEnabled();
		}, 5000));
	}
}
