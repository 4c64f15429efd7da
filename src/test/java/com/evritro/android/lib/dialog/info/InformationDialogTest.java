/*
 * Robolectric tests of the information screens: the HTML activity and the alert dialog. They drive
 * the views by clicks and by direct WebViewClient calls. Then they read started intents, result
 * codes and finishing state from Robolectric shadows. The mail settings in Common are static, so
 * they are reset after every test.
 */
package com.evritro.android.lib.dialog.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evritro.android.lib.Common;
import com.evritro.android.lib.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InformationDialogTest {

	/** A caller that wants every http(s) link handed off, not only pages. */
	public static class LinkInformation extends InformationDialogHtml {
		{
			// The instance initializer sets the inherited flag when the activity is constructed,
			// before its onCreate. The last link test shows that with the flag set,
			// shouldOverrideUrlLoading hands http(s) links to the browser.
			webViewClientFlg = true;
		}
	}

	@After
	public void resetMail() {
		// Common keeps the mail switch, address and subject in static fields. Without this reset,
		// a test that switches them on would change the mail of later tests.
		Common.setSendMailChange(false);
		Common.setMailAddress(null);
		Common.setMailSubject(null);
	}

	private static Intent nextStarted() {
		// Pops the next intent the application was asked to start, or returns null if there is
		// none. Each call consumes one intent.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Lets the 300 ms fade-out run to its end. */
	private static void fadeOut() {
		// One second of looper time is well past the fade, so whatever runs when the fade ends has
		// already run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void assertMail(Intent mail, String address, String subject) {
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { address }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void htmlPageShowsAndBackClosesWithResultOk() {
		InformationDialogHtml a = Robolectric.buildActivity(InformationDialogHtml.class).setup().get();
		// By default the page is the bundled AppInfo.html, loaded through the android_asset file
		// URL.
		assertEquals("file:///android_asset/AppInfo.html", shadowOf((WebView) a.findViewById(R.id.htmlView)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, a.findViewById(R.id.infoArea).getVisibility());

		a.findViewById(R.id.infoBackButton).performClick();
		fadeOut();
		// Finishing is checked only after fadeOut, because closing through back follows the
		// fade-out animation.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void htmlMailButtonUsesCommonsAddressOnlyWhenSwitchedOn() {
		InformationDialogHtml a = Robolectric.buildActivity(InformationDialogHtml.class).setup().get();
		a.findViewById(R.id.send_mail).performClick();
		// With the switch off, the mail uses the support address and the app-name subject from
		// resources. These are the same defaults ActivityUtil.sendMail fills in for null.
		assertMail(nextStarted(), a.getString(R.string.supportMailAddress),
				a.getString(R.string.supportMailSubject, a.getString(R.string.app_name)));
		assertTrue(a.isFinishing());
		// Sending mail finishes the activity with RESULT_FINISH, while back gives RESULT_OK.
		assertEquals(InformationDialogHtml.RESULT_FINISH, shadowOf(a).getResultCode());

		// Common's address and subject apply only when the switch is on. A new activity is built
		// so that it reads them.
		Common.setSendMailChange(true);
		Common.setMailAddress("reader@127.0.0.1");
		Common.setMailSubject("My reading");
		a = Robolectric.buildActivity(InformationDialogHtml.class).setup().get();
		a.findViewById(R.id.send_mail).performClick();
		assertMail(nextStarted(), "reader@127.0.0.1", "My reading");
	}

	@Test
	public void httpLinksOpenThroughTheBrowser() {
		InformationDialogHtml a = Robolectric.buildActivity(InformationDialogHtml.class).setup().get();
		WebView web = (WebView) a.findViewById(R.id.htmlView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// only pages are handed off, other resources stay in the view
		client.onLoadResource(web, "http://127.0.0.1/logo.png");
		assertNull(nextStarted());
		assertFalse(a.isFinishing());
		// The page check ignores case, so a link ending in an upper-case ".HTML" still counts as a
		// page. Handing it off sets RESULT_FINISH.
		client.onLoadResource(web, "https://127.0.0.1/guide.HTML");
		Intent site = nextStarted();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("https://127.0.0.1/guide.HTML", site.getDataString());
		assertEquals(InformationDialogHtml.RESULT_FINISH, shadowOf(a).getResultCode());

		a = Robolectric.buildActivity(LinkInformation.class).setup().get();
		web = (WebView) a.findViewById(R.id.htmlView);
		client = shadowOf(web).getWebViewClient();
		// Returning false lets the WebView load the file URL itself. Returning true means the
		// activity took the link and started a view intent for it.
		assertFalse(client.shouldOverrideUrlLoading(web, "file:///android_asset/en/help.html"));
		assertNull(nextStarted());
		assertTrue(client.shouldOverrideUrlLoading(web, "https://127.0.0.1/apps"));
		assertEquals("https://127.0.0.1/apps", nextStarted().getDataString());
		assertTrue(a.isFinishing());
	}

	@Test
	public void alertShowsTheInfoViewSendsMailAndBackDismisses() {
		Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
		InformationDialogAlert alert = new InformationDialogAlert(parent);
		alert.showInfo();
		// getLatestAlertDialog returns the dialog that showInfo most recently showed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.infoArea).getVisibility());
		dialog.findViewById(R.id.send_mail).performClick();
		// The dialog starts the mail through its parent activity, so the intent is read from the
		// parent's shadow rather than the application's.
		assertMail(shadowOf(parent).getNextStartedActivity(), parent.getString(R.string.supportMailAddress),
				parent.getString(R.string.supportMailSubject, parent.getString(R.string.app_name)));
		assertFalse("the mail action closes the dialog", dialog.isShowing());

		// showInfo works again after the mail action has dismissed the dialog. This time back
		// closes it, once the fade has run.
		alert.showInfo();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.infoBackButton).performClick();
		fadeOut();
		assertFalse(dialog.isShowing());
	}
}
