/*
 * Opens every asset page the app can load and collects each path that fails to open, or whose
 * UTF-8 text lacks the given pair of strings, into one list. A single failure message then names
 * every bad path. The pages depend on the LanguageLocale_Suffix string, on each card number from 0
 * to NB_CARD minus 1, and on the upright or reversed position.
 */
package com.evritro.android.tarotcardreading;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every page that a reading, the card list or a received card can load is packaged, with its card's name. */
@RunWith(RobolectricTestRunner.class)
public class AssetPagesTest {

	@Test
	public void everyPageTheScenesLoadIsPackaged() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AssetManager assets = app.getAssets();
		String sfx = app.getString(R.string.LanguageLocale_Suffix);
		List<String> missing = new ArrayList<String>();
		check(assets, "html/Hexagram-" + sfx + ".html", "Hexagram", "Conclusion", missing);
		check(assets, sfx + "/Notice.html", "", "", missing);
		check(assets, "AppInfo.html", "", "", missing);
		// Each card and position needs four pages: meaning, romance, career and the ja page.
		for (int no = 0; no < CardController.NB_CARD; no++) {
			for (String pos : new String[] { "N", "R" }) {
				// the page names its card and its position, e.g. "<h3>5 The Hierophant" and "Reversed"
				String name = "<h3>" + no + " ";
				// "N" pages must say "Upright" and "R" pages "Reversed".
				String word = pos.equals("N") ? "Upright" : "Reversed";
				check(assets, String.format("html/CardMeaning%02d%s-%s.html", no, pos, sfx), name, word, missing);
				check(assets, String.format("html/Romance/Romance%02d%s-%s.html", no, pos, sfx), name, word, missing);
				check(assets, String.format("html/Career/Career%02d%s-%s.html", no, pos, sfx), name, word, missing);
				// These pages have no language suffix and use a lowercase n or r.
				check(assets, String.format("ja/felica/felica_%02d_%s.html", no, pos.toLowerCase()), name, word, missing);
			}
		}
		assertTrue("missing or wrong pages: " + missing, missing.isEmpty());
	}

	/**
	 * An empty text or word always matches, because contains("") is true. So the notice and
	 * app-info pages are only checked for being present.
	 */
	private static void check(AssetManager assets, String path, String text, String word, List<String> missing) {
		try (InputStream in = assets.open(path)) {
			String page = new String(in.readAllBytes(), "UTF-8");
			if (!page.contains(text) || !page.contains(word)) {
				missing.add(path);
			}
		} catch (Exception e) {
			// Any failure to open or read, including a missing asset, counts the path as missing.
			missing.add(path);
		}
	}
}
