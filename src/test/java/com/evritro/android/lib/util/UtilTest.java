/*
 * Checks the string, date, dialog, image and resource helpers of the util package by calling their
 * static methods directly. Tests that need dialogs or a screen density build a throwaway Activity.
 * The tests that set ImageUtil's shared image rate rely on resetRate, which runs after every test,
 * to put it back to 0 so that scaling does not leak into the next test.
 */
package com.evritro.android.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Looper;

import com.evritro.android.lib.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@After
	public void resetRate() {
		ImageUtil.setImageRate(0f);
	}

	@Test
	public void stringFromSjisDropsOneTrailingZeroAndOptionallyTurnsBackslashNIntoNewline() throws Exception {
		byte[] tarot = "タロット\\n大アルカナ".getBytes("Shift_JIS");
		// The copy ends in two zero bytes, yet the expected string keeps one '\0'. So
		// stringFromSjis drops only one trailing zero, and it leaves the backslash-n as two
		// characters.
		byte[] zeroed = new byte[tarot.length + 2];
		System.arraycopy(tarot, 0, zeroed, 0, tarot.length);
		assertEquals("タロット\\n大アルカナ\0", StringUtil.stringFromSjis(zeroed));
		// With the flag true, the literal backslash-n becomes a real newline.
		assertEquals("タロット\n大アルカナ", StringUtil.stringFromSjisReplaceLF(tarot, true));
	}

	@Test
	public void dateChecksAddHoursAndRejectWhatDoesNotParse() throws Exception {
		// time2 must be strictly after time1 + addHour
		assertTrue(DateFormatUtil.checkHoursYMDHMS("20240101120000", "20240101150001", 3));
		// 12:00:00 plus 3 hours is 15:00:00; an equal time is not strictly after, so the result is
		// false.
		assertFalse(DateFormatUtil.checkHoursYMDHMS("20240101120000", "20240101150000", 3));
		// Negative hours move the bound back: 12:00:00 minus 3 hours is 09:00:00, and 09:00:01
		// lies after it.
		assertTrue(DateFormatUtil.checkHoursYMDHMS("20240101120000", "20240101090001", -3));
		// A time that does not fit yyyyMMddHHmmss gives false instead of throwing.
		assertFalse(DateFormatUtil.checkHoursYMDHMS("2024-01-01", "20240101150001", 3));

		// the compared day starts at midnight
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		assertTrue(DateFormatUtil.checkOverDateYMD(f.parse("20240101000001"), "20240101"));
		// Exactly midnight of the same day is not over it.
		assertFalse(DateFormatUtil.checkOverDateYMD(f.parse("20240101000000"), "20240101"));
		// A day string that does not parse gives false.
		assertFalse(DateFormatUtil.checkOverDateYMD(f.parse("20240102000000"), "tomorrow"));
	}

	@Test
	public void dateStringsUseZeroBasedMonthsAndRollOver() throws Exception {
		// Month 0 is January.
		assertEquals("2024/01/31", DateFormatUtil.dateString(2024, 0, 31, "yyyy/MM/dd"));
		// Month 1 is February, and day 30 of February 2024 rolls past its 29 days to March 1.
		assertEquals("2024/03/01", DateFormatUtil.dateString(2024, 1, 30, "yyyy/MM/dd"));
		// In the form without a year, month 11 formats as 12.
		assertEquals("12/25", DateFormatUtil.dateString(11, 25, "MM/dd"));
		assertEquals("09:05", DateFormatUtil.timeString(9, 5, "HH:mm"));
		assertEquals("2024/01/31", DateFormatUtil.convertFormat("20240131", "yyyyMMdd", "yyyy/MM/dd"));
		try {
			// Text that does not match the source pattern raises ParseException instead of
			// returning a value.
			DateFormatUtil.convertFormat("31.01.2024", "yyyyMMdd", "yyyy/MM/dd");
			fail();
		} catch (ParseException expected) {
		}
	}

	@Test
	public void yesNoDialogPutsYesOnTheNegativeButtonAndReportsCancel() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> got = new ArrayList<String>();
		OnDialogCloseListener listener = new OnDialogCloseListener() {
			public void onClick(DialogInterface dialog, int which) {
				got.add("click " + which);
			}
			public void onCancel(DialogInterface dialog) {
				got.add("cancel");
			}
		};
		AlertDialog yesNo = (AlertDialog) AlertDialogUtil.createYesNoDialog(activity, "Save?", listener);
		yesNo.show();
		assertEquals("Confirm", shadowOf(yesNo).getTitle().toString());
		assertEquals("Save?", shadowOf(yesNo).getMessage().toString());
		// "Yes" sits on the negative button and "No" on the positive one. The expected labels rely
		// on the English string resources.
		assertEquals("Yes", yesNo.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals("No", yesNo.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The click reaches the listener's onClick with BUTTON_NEGATIVE as which.
		yesNo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// btn_no is only borrowed as a string resource, so the progress message reads "No".
		Dialog progress = AlertDialogUtil.createProgress(activity, R.string.btn_no, listener);
		progress.show();
		assertEquals("No", ((ShadowProgressDialog) shadowOf(progress)).getMessage().toString());
		// Cancelling the progress dialog reaches the same listener's onCancel, which gives the two
		// recorded events in order.
		progress.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[click " + DialogInterface.BUTTON_NEGATIVE + ", cancel]", got.toString());
	}

	@Test
	public void imageTailAndRateFollowTheScreenDensity() {
		// Each row gives a density qualifier, the expected file tail and the expected image rate.
		String[][] cases = { { "mdpi", ".132.png", "0.0" }, { "hdpi", ".240.png", "0.0" }, { "xxhdpi", ".480.png", "2.0" } };
		for (String[] c : cases) {
			RuntimeEnvironment.setQualifiers(c[0]);
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			// The qualifier is the failure message, so a failing row names its density.
			assertEquals(c[0], c[1], ImageUtil.getImageTail(activity, "png"));
			assertEquals(c[0], Float.parseFloat(c[2]), ImageUtil.getImageRate(activity), 0.001f);
		}
	}

	@Test
	public void resizeBitmapScalesByTheSetRateOnly() {
		Bitmap b = Bitmap.createBitmap(10, 6, Bitmap.Config.ARGB_8888);
		assertNull(ImageUtil.resizeBitmap(null));
		// At the reset rate of 0 the same Bitmap object comes back, unscaled.
		assertSame(b, ImageUtil.resizeBitmap(b));
		ImageUtil.setImageRate(1.5f);
		// A rate of 1.5 turns 10 by 6 into 15 by 9.
		Bitmap r = ImageUtil.resizeBitmap(b);
		assertEquals(15, r.getWidth());
		assertEquals(9, r.getHeight());
	}

	@Test
	public void resFileUtilReadsAssetsLineByLineAndMissingRawAsNull() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Reads the asset from the source tree with the platform charset. Joining with "\n" plus a
		// trailing "\n" expects readAssetText to end every line, including the last, with a
		// newline.
		List<String> lines = Files.readAllLines(new File("src/main/assets/AppInfo.html").toPath(), Charset.defaultCharset());
		assertEquals(String.join("\n", lines) + "\n", ResFileUtil.readAssetText(res, "AppInfo.html"));
		// Resource id 0 gives null rather than an exception, while the missing asset below throws
		// IOException.
		assertNull(ResFileUtil.readRawText(res, 0));
		try {
			ResFileUtil.readAssetText(res, "NoSuchPage.html");
			fail();
		} catch (IOException expected) {
		}
	}
}
