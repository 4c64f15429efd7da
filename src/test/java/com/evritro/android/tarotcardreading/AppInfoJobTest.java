/*
 * Walks the app-info screen from the main menu as a user would, through AppHarness. It opens the
 * screen, checks the shown version, taps mail and inspects the send intent, then twice turns a
 * card up and puts it away by tapping low on the main view, and finally returns to the menu. Time
 * only passes through h.frames, so every wait is either a runUntil with a timeout or a fixed
 * runFor.
 */
package com.evritro.android.tarotcardreading;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evritro.android.tarotcardreading.scenario.S01MainMenu;
import com.evritro.android.tarotcardreading.scenario.S99AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** App info shows the version, mails support with the device and app details, and turns up a random card. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoJobTest {
	@Test
	public void versionMailAndRandomCard() {
		AppHarness h = AppHarness.toMainMenu();
		assertTrue(h.frames.runUntil(() -> h.view(R.id.button_info).isShown(), 5000));
		// When the notice page is showing it covers the menu, so it is closed before the info
		// button is tapped.
		if (h.view(R.id.lo_spreadview).isShown())
			h.click(R.id.button_close); // the first launch's notice page
		h.click(R.id.button_info);
		assertTrue(h.runUntilScene(S99AppInfo.class, 2000));
		assertTrue(h.view(R.id.lo_appinfo).isShown());
		assertEquals("Version 1.0", ((TextView) h.view(R.id.info_appver)).getText().toString());

		h.click(R.id.button_mail);
		// Waits until a started activity has been recorded, then takes it off the queue.
		assertTrue(h.frames.runUntil(() -> shadowOf(h.activity).peekNextStartedActivity() != null, 2000));
		Intent mail = shadowOf(h.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertArrayEquals(new String[] { h.activity.getString(R.string.supportMailAddress) },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(h.activity.getString(R.string.supportMailSubject, h.activity.getString(R.string.app_name)),
				mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The mail body holds the device model, the OS release and the app version, each on its
		// own line.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(
				"Device=" + Build.MODEL + "\nOsVer=" + Build.VERSION.RELEASE + "\nAppVer=1.0\n"));

		// a tap turns a card up, the next one after its fade puts it away
		ImageView card = (ImageView) h.view(R.id.infoBackground2);
		for (int i = 0; i < 2; i++) {
			tap(h);
			assertTrue(card.isShown());
			int res = shadowOf(card.getDrawable()).getCreatedFromResId();
			String name = h.activity.getResources().getResourceEntryName(res);
			// The shown drawable's resource name must be one of card_00 to card_21.
			assertTrue(name, name.matches("card_(0\\d|1\\d|2[01])"));
			// the card is shown turned by 0 (upright) or 180 degrees (reversed)
			float turn = -1;
			// Looks for the RotateAnimation in the card's set and reads its target angle. If there
			// is none, turn stays -1 and the check below fails.
			for (Animation a : ((AnimationSet) card.getAnimation()).getAnimations())
				if (a instanceof RotateAnimation)
					turn = ReflectionHelpers.getField(a, "mToDegrees");
			assertTrue("turned " + turn, turn == 0f || turn == 180f);
			tap(h);
			assertTrue("a tap during the fade-in is ignored", card.isShown());
			// Lets the fade-in finish, so that the next tap counts.
			h.frames.runFor(1050);
			tap(h);
			assertFalse(card.isShown());
			// Lets the put-away finish before the next round taps again.
			h.frames.runFor(1050);
		}

		h.click(R.id.button_menu);
		assertTrue(h.runUntilScene(S01MainMenu.class, 2000));
	}

	/** A tap low on the screen, away from the buttons. */
	private static void tap(AppHarness h) {
		// The centre of the width at 90% of the height.
		float x = h.view(R.id.main_view).getWidth() / 2f, y = h.view(R.id.main_view).getHeight() * 0.9f;
		h.touch(MotionEvent.ACTION_DOWN, x, y);
		h.touch(MotionEvent.ACTION_UP, x, y);
	}
}
