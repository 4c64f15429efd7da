/*
 * Tests AdListLoadTask, fetching the icon feed from the URL in the system property
 * tarot.adListUrl, served from LocalServer's ad folder. A served two-item feed fills the static
 * icon list in feed order and makes the icon list view show one loaded image per item. With no
 * feed file, the task reports NG and the list stays empty. The server is started before each test
 * and stopped after it.
 */
package com.evritro.android.zapcrmlinklib.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evritro.android.zapcrmlinklib.AdCommon;
import com.evritro.android.zapcrmlinklib.R;
import com.evritro.android.zapcrmlinklib.util.ImageUtil;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdListLoadTaskTest {
	private LocalServer server;
	/**
	 * Written by the task's result callback in load() and read by the asserts.
	 */
	private int state;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Loads the feed the way S00StartupScreen does (icon list, URL from tarot.adListUrl). */
	private void load() throws Exception {
		AdListLoadTask task = new AdListLoadTask(AdCommon.AdType.AD_ICON_LIST, result -> state = result);
		task.execute(System.getProperty("tarot.adListUrl"));
		// Waits up to 10 s for the background work, then idles the main looper, so anything the
		// task posted there, such as the result callback, runs before state is read.
		task.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void servedFeedFillsIconListAndIconListViewShowsOneIconPerApp() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The density-dependent suffix is put on each icon's file name, so the files match what
		// the view requests for path plus image_file.
		String tail = ImageUtil.getImageTail(activity, "png");
		StringBuilder xml = new StringBuilder("<ads><img_items>");
		for (String name : new String[] { "tarot", "horoscope" }) {
			xml.append("<item><link>market://details?id=").append(name).append("</link><image_path>")
				.append(server.adUrl("")).append("</image_path><image_file>").append(name)
				.append("</image_file><image_extension>png</image_extension><dialog_disp>0</dialog_disp></item>");
			try (FileOutputStream out = new FileOutputStream(server.adDir() + "/" + name + tail)) {
				// Each icon is a small 8 by 8 PNG.
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		Files.write(server.adDir().toPath().resolve("tarot.xml"),
				xml.append("</img_items></ads>").toString().getBytes(StandardCharsets.UTF_8));
		load();
		// The callback reported OK, and the two feed items are kept in order, with horoscope at
		// index 1.
		assertEquals(AdCommon.AdDlState.OK, state);
		assertEquals(2, AdCommon.getAdImageIconList().size());
		assertEquals("horoscope", AdCommon.getAdImageIconList().get(1).getImageFile());

		// ll_hsv_ad holds one child per icon in the list: two here.
		ViewGroup icons = (ViewGroup) AdCommon.getIconListView(activity, null, "ad", 0L, 0L).findViewById(R.id.ll_hsv_ad);
		assertEquals(2, icons.getChildCount());
		for (int i = 0; i < icons.getChildCount(); i++) {
			ImageView icon = (ImageView) icons.getChildAt(i);
			// Each icon loads in the background. The loop polls with 20 ms sleeps and main-looper
			// idles, for up to 5 s per icon.
			for (long end = System.currentTimeMillis() + 5000; icon.getDrawable() == null && System.currentTimeMillis() < end; ) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNotNull(icon.getDrawable());
		}
	}

	@Test
	public void missingFeedReportsFailureAndLeavesListEmpty() throws Exception {
		// No tarot.xml is written in this test, so the fetch finds nothing.
		load();
		assertEquals(AdCommon.AdDlState.NG, state);
		assertTrue(AdCommon.getAdImageIconList().isEmpty());
	}
}
