/*
 * Tests the ad library. The text link view shows an underlined ad and opens its link, either
 * directly or after the dialog answer. The image site view loads a density-specific image from the
 * local server. Icons are resized by window height, and the XML receivers return a whole body, or
 * null for a missing or stalled feed. Each test starts the local server and a fresh activity;
 * tearDown stops the server and resets the static ad lists and ImageUtil's rate and window size,
 * so no test sees another's state.
 */
package com.evritro.android.zapcrmlinklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evritro.android.zapcrmlinklib.item.AdImageDataItem;
import com.evritro.android.zapcrmlinklib.item.AdTextDataItem;
import com.evritro.android.zapcrmlinklib.task.ReadXmlReceiver;
import com.evritro.android.zapcrmlinklib.util.AdUtils;
import com.evritro.android.zapcrmlinklib.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdCommonTest {
	private LocalServer server;
	private Activity activity;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
		// The ad lists and image settings are static, so they are cleared after each test.
		AdCommon.setAdTextList(null);
		AdCommon.setAdImageList(null);
		ImageUtil.setImageRate(0f);
		ImageUtil.setWindowSize(0, 0);
	}

	/**
	 * Robolectric's getNextStartedActivity takes the intent off its queue, so each check looks
	 * only at activities started since the last check. The browser must be opened as ACTION_VIEW
	 * on the URL, with FLAG_ACTIVITY_NEW_TASK set.
	 */
	private void assertBrowserOpened(String url) {
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(url, started.getDataString());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void textLinkShowsAnUnderlinedAdAndOpensItsLinkDirectlyOrAfterYes() {
		// With no text ad list set, the view still builds and shows empty text.
		TextView empty = (TextView) AdCommon.getTextLinkView(activity, 0).findViewById(R.id.info_adSiteText);
		assertEquals("", empty.getText().toString());

		AdCommon.setAdTextList(new ArrayList<AdTextDataItem>(Arrays.asList(
				new AdTextDataItem("http://127.0.0.1/moon", "The Moon", AdCommon.FlagState.OFF, ""))));
		TextView text = (TextView) AdCommon.getTextLinkView(activity, R.color.ad_background_color).findViewById(R.id.info_adSiteText);
		assertEquals("The Moon", text.getText().toString());
		// The one underline span covers all 8 characters of "The Moon".
		assertEquals(1, ((Spanned) text.getText()).getSpans(0, 8, UnderlineSpan.class).length);
		// The text colour comes from the colour resource id that was passed in.
		assertEquals(app.getResources().getColor(R.color.ad_background_color), text.getCurrentTextColor());
		// With FlagState.OFF, a click opens the link with no dialog.
		text.performClick();
		assertBrowserOpened("http://127.0.0.1/moon");

		// dialog_disp "1" asks first; Yes sits on the negative button
		AdCommon.setAdTextList(new ArrayList<AdTextDataItem>(Arrays.asList(
				new AdTextDataItem("http://127.0.0.1/sun", "The Sun", AdCommon.FlagState.ON, "Open the Sun?"))));
		text = (TextView) AdCommon.getTextLinkView(activity, 0).findViewById(R.id.info_adSiteText);
		text.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Open the Sun?", shadowOf(ask).getMessage().toString());
		// While the dialog is up, no activity has been started yet.
		assertNull(shadowOf(app).getNextStartedActivity());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the button click posted, before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		// The positive button only closes the dialog; nothing is opened.
		assertNull(shadowOf(app).getNextStartedActivity());
		text.performClick();
		// A fresh dialog is shown for the second click; its negative button is the one that opens
		// the link.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertBrowserOpened("http://127.0.0.1/sun");

		// an empty link opens nothing
		AdUtils.startBrowser(app, "");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void imageSiteLoadsTheDensityImageFromPathAndFileAndOpensItsLink() throws Exception {
		// The file name suffix depends on the activity's screen density. The banner is saved under
		// that name so the view's request finds it.
		String tail = ImageUtil.getImageTail(activity, "png");
		try (FileOutputStream out = new FileOutputStream(server.adDir() + "/banner" + tail)) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AdCommon.setAdImageList(new ArrayList<AdImageDataItem>(Arrays.asList(
				new AdImageDataItem("http://127.0.0.1/banner", server.adUrl(""), "banner", "png", AdCommon.FlagState.OFF, ""))));
		// With a rate of 0.5, the 30-pixel-wide banner is expected to show 15 pixels wide.
		ImageUtil.setImageRate(0.5f);
		View view = AdCommon.getImageSiteView(activity);
		ImageView image = (ImageView) view.findViewById(R.id.info_adSiteImage);
		View progress = view.findViewById(R.id.info_adSiteProgress);
		// The image loads off the main thread. The loop sleeps 20 ms and idles the main looper
		// until a drawable appears, or until 5 s have passed.
		for (long end = System.currentTimeMillis() + 5000; image.getDrawable() == null && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(image.getDrawable());
		// the banner takes the rate set by setImageRate
		assertEquals(15, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// The progress view is hidden once the image has arrived.
		assertEquals(View.INVISIBLE, progress.getVisibility());
		image.performClick();
		assertBrowserOpened("http://127.0.0.1/banner");
	}

	@Test
	public void iconResizeFollowsTheWindowHeight() {
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		// With the window size at 0 by 0 from tearDown, resizing returns the same bitmap.
		assertSame(b, ImageUtil.resizeBitmap(b, true));
		ImageUtil.setWindowSize(0, 1920);
		// With false, the bitmap is returned unchanged even when a window height is known.
		assertSame(b, ImageUtil.resizeBitmap(b, false));
		Bitmap r = ImageUtil.resizeBitmap(b, true);
		// For a 1920 height, the 300 by 200 bitmap becomes 192 high, a tenth of 1920. It becomes
		// 288 wide, keeping its 3:2 shape.
		assertEquals(288, r.getWidth());
		assertEquals(192, r.getHeight());
	}

	@Test
	public void readXmlReceiverReturnsTheWholeBodyOrNull() throws Exception {
		byte[] body = new byte[10000];
		Arrays.fill(body, (byte) 'x');
		Files.write(server.adDir().toPath().resolve("zap-big.xml"), body);
		// A 10000-byte body is read back one byte at a time, to check that nothing is cut short.
		InputStream in = ReadXmlReceiver.getXmlList(server.adUrl("zap-big.xml"));
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		for (int c; (c = in.read()) >= 0; ) {
			read.write(c);
		}
		assertEquals(body.length, read.size());
		// A file the server does not have gives null, not a stream.
		assertNull(ReadXmlReceiver.getXmlList(server.adUrl("zap-missing.xml")));
	}

	/** A server that stops sending partway through: both libraries' receivers give up with null. */
	@Test
	public void readXmlReceiversGiveUpOnAServerThatStopsSending() throws Exception {
		// Accepted sockets are kept open so that the server stays silent; they are closed in
		// finally.
		List<Socket> held = new CopyOnWriteArrayList<Socket>();
		ExecutorService reader = Executors.newSingleThreadExecutor();
		// Port 0 picks a free port on the loopback address, with a backlog of 2.
		try (ServerSocket stalled = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try {
					// Each connection is accepted until the server socket closes; accept then
					// throws, which ends the thread.
					for (;;) {
						Socket s = stalled.accept();
						held.add(s);
						// The header promises 100 bytes, but only the 5 bytes of "<ads>" follow,
						// and then the connection is held open.
						s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 100\r\n\r\n<ads>".getBytes(StandardCharsets.US_ASCII));
					}
				} catch (IOException closed) {
				}
			}).start();
			String url = "http://" + stalled.getInetAddress().getHostAddress() + ":" + stalled.getLocalPort() + "/tarot.xml";
			// Each call runs on its own executor with a 20 s bound, so a receiver that never
			// returns fails the test with a TimeoutException instead of hanging it.
			assertNull(reader.submit(() -> ReadXmlReceiver.getXmlList(url)).get(20, TimeUnit.SECONDS));
			// The other library's receiver is given the same stalled URL and must also give null.
			assertNull(reader.submit(() -> com.evritro.android.lib.task.ReadXmlReceiver.getXmlList(url)).get(20, TimeUnit.SECONDS));
		} finally {
			// shutdownNow interrupts a reader that is still blocked, before the held sockets are
			// closed.
			reader.shutdownNow();
			for (Socket s : held)
				s.close();
		}
	}
}
