/*
 * Covers saving and loading readings by reading and writing the prefs directly alongside the UI.
 * seed writes a slot in the saved format, and spread builds a known 22-card layout, so the load
 * list's order, its premium limit, deletion and replay can be checked against exact values. save
 * drives S07's save panel and returns the dialog message. press simulates a tap or a long press on
 * a list row by advancing the looper's clock, which times the list's gestures.
 */
package com.evritro.android.tarotcardreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evritro.android.tarotcardreading.scenario.S01MainMenu;
import com.evritro.android.tarotcardreading.scenario.S07SelectCard;
import com.evritro.android.tarotcardreading.scenario.S20LoadMenu;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Saving a reading from S07's save panel, and the saved readings (S20): both use
 * prefs "tarotreading" with keys saveType/saveDatetime/saveComment N and saveIndex/saveNormal j_N.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedReadingsJobTest {
	private AppHarness h;

	@Test
	public void savedReadingsListNewestFirstDeleteAndReplay() throws IOException {
		h = AppHarness.toMainMenu();
		openSaved();
		// With nothing saved, the guide shows the no-data text and the list is empty.
		assertEquals(h.activity.getString(R.string.LoadNODATA), guide());
		assertEquals(0, list().getCount());
		h.click(R.id.button_menu);

		// Different k values give different permutations, so replaying the wrong slot would fail
		// the quicksave check.
		int[][] morning = spread(1), love = spread(3), yearEnd = spread(7);
		// Slot order and date order differ: slot 7 has the latest datetime, slot 12 the next and
		// slot 3 the oldest, so the expected order 7, 12, 3 shows the list is sorted by date and
		// not by slot.
		seed(3, 1, "20240105093000", "Morning", morning);
		seed(7, 2, "20250620184500", "Evening love", love);
		seed(12, 3, "20241231235959", "Year end", yearEnd);
		openSaved();
		assertEquals("without premium only the newest", h.activity.getString(R.string.Load1DATA), guide());
		assertEquals(1, list().getCount());
		assertEquals("Evening love", item(0).comment);
		h.click(R.id.button_menu);

		// Premium is set directly on the application, lifting the one-reading limit without going
		// through billing.
		app().bPremium1 = true;
		openSaved();
		assertEquals(h.activity.getString(R.string.Load2DATA), guide());
		assertEquals(3, list().getCount());
		assertEquals("Evening love", item(0).comment);
		assertEquals("Year end", item(1).comment);
		assertEquals("Morning", item(2).comment);
		// Type 2 marks a love reading, and its label follows the datetime after a space.
		assertTrue(item(0).datetime.endsWith(" " + h.activity.getString(R.string.Load_Love)));

		// a long press deletes after the confirmation
		press(1, ViewConfiguration.getLongPressTimeout() + 100);
		AlertDialog confirm = h.dialog();
		assertEquals(h.activity.getString(R.string.LoadMenuConfirm), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		h.frames.runFor(100);
		assertTrue("the long press loads nothing", h.view(R.id.lo_loadview).isShown());
		assertEquals(2, list().getCount());
		assertEquals("Morning", item(1).comment);
		assertEquals("", prefs().getString("saveComment12", null));

		// a tap replays that spread as a love reading
		press(0, 0);
		// Row 0 is slot 7, type 2, so the replay sets iTarotMode to 2 and shows the love hint.
		assertTrue("replay never reached the spread", h.runUntilScene(S07SelectCard.class, 15000));
		assertEquals(2, app().iTarotMode);
		assertEquals(h.activity.getString(R.string.hint_select2), ((TextView) h.view(R.id.guide_textview)).getText().toString());
		// quicksave holds, for each position j, a card-index byte followed by the value stored as
		// saveNormal, and both must match love[j].
		try (InputStream in = h.activity.openFileInput("quicksave")) {
			for (int j = 0; j < 22; j++) {
				assertEquals("card at " + j, love[j][0], in.read());
				assertEquals("position of " + j, love[j][1], in.read());
			}
		}
	}

	@Test
	public void saveReadingIntoFirstFreeSlot() {
		int[][] earlier = spread(5);
		// The slot is seeded before launch so the app finds it from the start.
		seed(5, 1, "20240301120000", "Earlier", earlier);
		h = AppHarness.toMainMenu();
		openSaved();
		press(0, 0);
		assertTrue("replay never reached the spread", h.runUntilScene(S07SelectCard.class, 15000));

		// empty comment: the default title; without premium the one saved reading replaces the others
		assertEquals(h.activity.getString(R.string.DialogTitle_Saved), save(""));
		SharedPreferences p = prefs();
		// An empty comment is stored as the no-title text; without premium the save goes to slot 1
		// and slot 5 is cleared.
		assertEquals(h.activity.getString(R.string.Load_No_Title), p.getString("saveComment1", null));
		assertFalse(p.contains("saveComment5"));
		assertEquals(1, p.getInt("saveType1", 0));
		// The datetime is 14 digits in the same form as the seeded values.
		assertTrue(p.getString("saveDatetime1", "").matches("20\\d{12}"));
		for (int j = 0; j < 22; j++) {
			assertEquals(earlier[j][0], p.getInt("saveIndex" + j + "_1", -1));
			assertEquals(earlier[j][1], p.getInt("saveNormal" + j + "_1", -1));
		}

		// premium keeps them all: the next save goes to the first free slot
		app().bPremium1 = true;
		assertEquals(h.activity.getString(R.string.DialogTitle_Saved), save("Tower at dawn"));
		assertEquals("Tower at dawn", prefs().getString("saveComment2", null));
		assertEquals(h.activity.getString(R.string.Load_No_Title), prefs().getString("saveComment1", null));

		// With slots 3 to 30 filled as well, every slot is taken, so the next save is refused with
		// CannotSave2 and slot 30 keeps its text.
		for (int i = 3; i <= 30; i++)
			prefs().edit().putString("saveComment" + i, "slot " + i).commit();
		assertEquals(h.activity.getString(R.string.DialogTitle_CannotSave2), save("One more"));
		assertEquals("slot 30", prefs().getString("saveComment30", null));
	}

	/** Save button, comment typed into the panel, fix button; returns the message shown. */
	private String save(String comment) {
		h.click(R.id.button_save);
		assertTrue(h.view(R.id.lo_saveview).isShown());
		EditText edit = (EditText) h.view(R.id.edit_text);
		// The panel opens with an empty comment box each time.
		assertEquals("", edit.getText().toString());
		edit.setText(comment);
		h.click(R.id.button_fix);
		AlertDialog d = h.dialog();
		String msg = shadowOf(d).getMessage().toString();
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// One frame after the neutral button lets the dialog close before the check.
		h.frames.frame();
		assertFalse(d.isShowing());
		return msg;
	}

	/** Main menu's load button, then the tap that puts the guide away. */
	private void openSaved() {
		assertTrue(h.runUntilScene(S01MainMenu.class, 3000));
		assertTrue(h.frames.runUntil(() -> h.view(R.id.button_load).isShown(), 5000));
		h.click(R.id.button_load);
		assertTrue(h.runUntilScene(S20LoadMenu.class, 2000));
		assertTrue(h.view(R.id.lo_loadview).isShown());
		// This click stands for the tap that puts away the guide covering the list.
		h.click(R.id.button_dummy);
		assertTrue(h.frames.runUntil(() -> !h.view(R.id.lo_guideview2).isShown(), 2000));
	}

	private String guide() {
		return ((TextView) h.view(R.id.guide_textview2)).getText().toString();
	}

	private ListView list() {
		return (ListView) h.view(R.id.list_view);
	}

	private LoadMenuItem item(int i) {
		return (LoadMenuItem) list().getItemAtPosition(i);
	}

	/** A finger on the list's row i, held for holdMs on the looper's clock. */
	private void press(int i, long holdMs) {
		// getChildAt counts only visible rows, so the first visible position is subtracted, and
		// the row's comment is compared with the adapter item to confirm it is the intended row.
		View row = list().getChildAt(i - list().getFirstVisiblePosition());
		assertEquals(item(i).comment, ((TextView) row.findViewById(R.id.text_comment)).getText().toString());
		int[] xy = new int[2];
		row.getLocationInWindow(xy);
		h.touch(MotionEvent.ACTION_DOWN, xy[0] + row.getWidth() / 2f, xy[1] + row.getHeight() / 2f);
		// The looper clock advances in 50 ms steps while the finger is down; with holdMs 0 there
		// is a single step, which makes a tap.
		for (long t = 0; t <= holdMs; t += 50)
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		h.touch(MotionEvent.ACTION_UP, xy[0] + row.getWidth() / 2f, xy[1] + row.getHeight() / 2f);
		// After lifting, the clock runs past the pressed-state duration so the delayed click is
		// delivered.
		for (long t = 0; t <= ViewConfiguration.getPressedStateDuration(); t += 50)
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	private MainApplication app() {
		return (MainApplication) h.activity.getApplication();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("tarotreading", Context.MODE_PRIVATE);
	}

	/** A spread of all 22 cards (a permutation), every third card reversed. */
	private static int[][] spread(int k) {
		int[][] s = new int[22][2];
		for (int j = 0; j < 22; j++) {
			// Since 5 and 22 share no factor, (j*5+k) mod 22 hits each card exactly once; for k=1
			// this gives 1, 6, 11, 16, 21, 4 and so on.
			s[j][0] = (j * 5 + k) % 22;
			// Positions 1, 4, 7 and so on get 1, and all others get 0.
			s[j][1] = j % 3 == 1 ? 1 : 0;
		}
		return s;
	}

	/** A saved reading in the form S07SelectCard.saveSpread writes it. */
	private static void seed(int slot, int type, String datetime, String comment, int[][] s) {
		SharedPreferences.Editor e = prefs().edit();
		e.putInt("saveType" + slot, type).putString("saveDatetime" + slot, datetime).putString("saveComment" + slot, comment);
		for (int j = 0; j < 22; j++)
			e.putInt("saveIndex" + j + "_" + slot, s[j][0]).putInt("saveNormal" + j + "_" + slot, s[j][1]);
		// commit writes synchronously, so the prefs hold the slot as soon as this returns.
		e.commit();
	}
}
