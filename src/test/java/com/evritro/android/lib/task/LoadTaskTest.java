/*
 * Runs the ad and chiiku list loaders and the image loader against files written into a
 * LocalServer's ad directory. It checks what lands in the caller's lists and what the finish
 * listeners receive. The serve helper starts the server, writes the bytes under a name and returns
 * that file's URL, so every test calls it before touching server. The run helper executes a task
 * on one URL, waits up to ten seconds, then drains the main looper so that onPostExecute and the
 * listener have run before the assertions. tearDown stops the server and resets ImageUtil's image
 * rate to 0, so a rate set by one test does not scale images in the next.
 */
package com.evritro.android.lib.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evritro.android.lib.item.AdImageDataItem;
import com.evritro.android.lib.item.AdTextDataItem;
import com.evritro.android.lib.item.ChiikuImgItemsDataItem;
import com.evritro.android.lib.item.ChiikuTopMenuDataItem;
import com.evritro.android.lib.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadTaskTest {

	/**
	 * Holds two image items and one text item. The first image item sets every field and the
	 * second only link and image_file, so the feed shows whether unset fields carry over from the
	 * item before. The broken feed in a later test is built from this text.
	 */
	static final String AD_FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ad>\n"
			+ " <img_items>\n  <item><link>http://127.0.0.1/fool</link><image_path>/ad/</image_path>"
			+ "<image_file>fool</image_file><image_extension>png</image_extension><dialog_disp>1</dialog_disp>"
			+ "<dialog_text>Open the Fool?</dialog_text></item>\n"
			+ "  <item><link>http://127.0.0.1/sun</link><image_file>sun</image_file></item>\n </img_items>\n"
			+ " <text_items>\n  <item><link>http://127.0.0.1/moon</link><text>The Moon</text><dialog_disp>0</dialog_disp></item>\n"
			+ " </text_items>\n</ad>\n";

	private LocalServer server;

	/**
	 * Each call starts a new server and points the field at it. The returned URL names the written
	 * file.
	 */
	private String serve(String name, byte[] body) throws Exception {
		server = LocalServer.start();
		Files.write(new File(server.adDir(), name).toPath(), body);
		return server.adUrl(name);
	}

	/**
	 * Accepts any AsyncTask that takes String parameters, so one helper serves all three loaders.
	 */
	private static void run(AsyncTask<String, ?, ?> task, String url) throws Exception {
		task.execute(url);
		task.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		ImageUtil.setImageRate(0f);
		server.stop();
	}

	@Test
	public void adListLoadTaskParsesImageAndTextItemsFromTheFeed() throws Exception {
		String url = serve("lib-ad.xml", AD_FEED.getBytes("UTF-8"));
		final ArrayList<AdImageDataItem> images = new ArrayList<AdImageDataItem>();
		final ArrayList<AdTextDataItem> texts = new ArrayList<AdTextDataItem>();
		// A one-element array, because the anonymous listener can only capture effectively final
		// locals but must still flip the flag.
		final boolean[] finished = { false };
		run(new AdListLoadTask(images, texts, new AdListLoadTask.AdListFinishListener() {
			public void onFinish(ArrayList<AdImageDataItem> i, ArrayList<AdTextDataItem> t) {
				// The listener gets the very list objects passed to the constructor, which the
				// task fills in place.
				assertSame(images, i);
				assertSame(texts, t);
				finished[0] = true;
			}
		}), url);

		assertTrue(finished[0]);
		assertEquals(2, images.size());
		AdImageDataItem fool = images.get(0);
		// Joining the getters with spaces lets one assertion cover all six fields of the first
		// item.
		assertEquals("http://127.0.0.1/fool /ad/ fool png 1 Open the Fool?", fool.getLink() + " " + fool.getImagePath() + " "
				+ fool.getImageFile() + " " + fool.getImageExtension() + " " + fool.getDIalog() + " " + fool.getDialogText());
		// fields are reset between items
		assertEquals("|sun||", images.get(1).getImagePath() + "|" + images.get(1).getImageFile() + "|" + images.get(1).getDIalog() + "|");
		assertEquals(1, texts.size());
		// The text item keeps its explicit dialog_disp of 0.
		assertEquals("http://127.0.0.1/moon The Moon 0", texts.get(0).getLink() + " " + texts.get(0).getText() + " " + texts.get(0).getDIalog());
	}

	@Test
	public void chiikuListLoadTaskParsesMenuAndNumbersImageItems() throws Exception {
		// The top_menu gives image_path1 and image_file1 separately. Of the two items, the first
		// has a caption and an image_file3, and the second only a title and a link.
		String url = serve("lib-chiiku.xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<chiiku>\n"
				+ " <top_menu><display>1</display><type>web</type><link>http://127.0.0.1/top</link>"
				+ "<image_path1>menu/</image_path1><image_file1>top.png</image_file1><back_clear>0</back_clear></top_menu>\n"
				+ " <img_items>\n  <item><title>Star</title><caption1>hope</caption1><image_path>img/</image_path>"
				+ "<image_file>star.png</image_file><image_file3>star3.png</image_file3></item>\n"
				+ "  <item><title>Tower</title><link>http://127.0.0.1/tower</link></item>\n </img_items>\n</chiiku>\n").getBytes("UTF-8"));
		ArrayList<ChiikuTopMenuDataItem> menu = new ArrayList<ChiikuTopMenuDataItem>();
		ArrayList<ChiikuImgItemsDataItem> items = new ArrayList<ChiikuImgItemsDataItem>();
		// A counter rather than a flag, so that the test also proves the listener ran exactly
		// once.
		final int[] finished = { 0 };
		run(new ChiikuListLoadTask(menu, items, new ChiikuListLoadTask.ChiikuListFinishListener() {
			public void onFinish(ArrayList<ChiikuTopMenuDataItem> m, ArrayList<ChiikuImgItemsDataItem> i) {
				finished[0]++;
			}
		}), url);

		assertEquals(1, finished[0]);
		assertEquals(1, menu.size());
		ChiikuTopMenuDataItem top = menu.get(0);
		// getImageFileFull1 joins image_path1 and image_file1: "menu/" plus "top.png" gives
		// "menu/top.png".
		assertEquals("1 web http://127.0.0.1/top menu/top.png 0", top.getDisplay() + " " + top.getType() + " " + top.getLink() + " "
				+ top.getImageFileFull1() + " " + top.getBackClear());
		assertEquals(2, items.size());
		ChiikuImgItemsDataItem star = items.get(0);
		// Ids are numbered from 1 in feed order. getImageFileFull joins "img/" and "star.png",
		// while image_file3 comes back as written.
		assertEquals("1 Star hope img/star.png star3.png", star.getId() + " " + star.getTitle() + " " + star.getCaption1() + " "
				+ star.getImageFileFull() + " " + star.getImageFile3());
		// A caption the item does not give comes back as null here, unlike the empty strings of
		// the ad items.
		assertEquals("2 Tower http://127.0.0.1/tower null", items.get(1).getId() + " " + items.get(1).getTitle() + " "
				+ items.get(1).getLink() + " " + items.get(1).getCaption1());
	}

	@Test
	public void failedDownloadKeepsTheListsAndBrokenXmlEmptiesThem() throws Exception {
		// Replacing the img_items closing tag with a mismatched one makes the XML fail after the
		// first items have already been read.
		String broken = serve("lib-broken.xml", AD_FEED.replace("</img_items>", "</img>").getBytes("UTF-8"));
		final int[] finished = { 0 };
		AdListLoadTask.AdListFinishListener adDone = new AdListLoadTask.AdListFinishListener() {
			public void onFinish(ArrayList<AdImageDataItem> i, ArrayList<AdTextDataItem> t) {
				finished[0]++;
			}
		};
		ArrayList<AdImageDataItem> images = new ArrayList<AdImageDataItem>();
		ArrayList<AdTextDataItem> texts = new ArrayList<AdTextDataItem>();
		// The lists start with one item each, so the runs below show whether a failed load keeps
		// or clears them.
		images.add(new AdImageDataItem("l", "p", "f", "e", "0", ""));
		texts.add(new AdTextDataItem("l", "t", "0", ""));

		run(new AdListLoadTask(images, texts, adDone), server.adUrl("lib-missing.xml"));
		// A file the server does not have is a failed download: the listener is still called, and
		// both lists keep their single item.
		assertEquals(1, finished[0]);
		assertEquals(1, images.size());
		assertEquals(1, texts.size());

		// the items parsed before the break and those held before are all dropped
		run(new AdListLoadTask(images, texts, adDone), broken);
		// A parse failure also calls the listener, for a second time.
		assertEquals(2, finished[0]);
		assertEquals(0, images.size());
		assertEquals(0, texts.size());

		ArrayList<ChiikuTopMenuDataItem> menu = new ArrayList<ChiikuTopMenuDataItem>();
		ArrayList<ChiikuImgItemsDataItem> items = new ArrayList<ChiikuImgItemsDataItem>();
		// The menu starts with one entry. The chiiku feed below leaves top_menu unclosed, and
		// after the run the menu is empty.
		menu.add(new ChiikuTopMenuDataItem());
		run(new ChiikuListLoadTask(menu, items, new ChiikuListLoadTask.ChiikuListFinishListener() {
			public void onFinish(ArrayList<ChiikuTopMenuDataItem> m, ArrayList<ChiikuImgItemsDataItem> i) {
				finished[0]++;
			}
		}), serve("lib-chiiku-broken.xml", "<chiiku><top_menu><display>1</display></chiiku>".getBytes("UTF-8")));
		assertEquals(3, finished[0]);
		assertEquals(0, menu.size());
	}

	@Test
	public void imageLoadTaskDownloadsResizesAndHandsBackTheViews() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8 by 4 ARGB bitmap encoded as PNG is the served image.
		Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String url = serve("lib-card.png", png.toByteArray());

		final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		final ProgressBar progress = new ProgressBar(RuntimeEnvironment.getApplication());
		final ArrayList<Bitmap> got = new ArrayList<Bitmap>();
		ImageLoadTask.ImageTaskFinishListener listener = new ImageLoadTask.ImageTaskFinishListener() {
			public void onFinish(ImageView image, ProgressBar p, Bitmap bitmap) {
				assertSame(view, image);
				assertSame(progress, p);
				got.add(bitmap);
			}
		};
		// With a rate of 2 the task scales the decoded 8 by 4 image to 16 by 8.
		ImageUtil.setImageRate(2f);
		run(new ImageLoadTask(RuntimeEnvironment.getApplication(), view, progress, listener), url);
		assertEquals(1, got.size());
		assertEquals(16, got.get(0).getWidth());
		assertEquals(8, got.get(0).getHeight());

		// A missing image still reaches the listener once more with the same views, but with a
		// null bitmap.
		run(new ImageLoadTask(RuntimeEnvironment.getApplication(), view, progress, listener), server.adUrl("lib-none.png"));
		assertEquals(2, got.size());
		assertNull(got.get(1));
	}
}
