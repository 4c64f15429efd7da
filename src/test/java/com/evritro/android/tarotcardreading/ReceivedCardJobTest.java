package com.evritro.android.tarotcardreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evritro.android.tarotcardreading.scenario.S80ReceiveFelica;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A launch with a received card number shows that card; a tap opens its page. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedCardJobTest {

	@Test
	public void receivedCardsOpenTheirPageUprightAndReversed() {
		// 256 and up: the same card reversed
		Object[][] cases = { { 5, "file:///android_asset/ja/felica/felica_05_n.html" }, { 256 + 12, "file:///android_asset/ja/felica/felica_12_r.html" } };
		for (Object[] c : cases) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("CardNumber", (int) c[0]);
			AppHarness h = AppHarness.launch(intent);
			assertTrue(h.runUntilScene(S80ReceiveFelica.class, 10000));
			// taps before the card has landed are ignored
			assertTrue(h.frames.runUntil(() -> {
				h.touch(MotionEvent.ACTION_UP, 240, 400);
				h.frames.runFor(100);
				return c[1].equals(FreeReadingJobTest.url(h, R.id.card_webview));
			}, 10000));
			assertTrue(h.view(R.id.lo_cardview).isShown());
			assertEquals(h.activity.getString(R.string.IndexFelica), ((TextView) h.view(R.id.text_cardindex)).getText().toString());
		}
	}
}
