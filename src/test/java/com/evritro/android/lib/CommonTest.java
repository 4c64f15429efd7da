/*
 * Checks two Common helpers under Robolectric: how the default locale orders given and family
 * names, and how drawables are looked up by a formatted resource name.
 */
package com.evritro.android.lib;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
	/**
	 * The default locale is global JVM state. It is captured when the test instance is built and
	 * restored after each test, so other tests keep their locale.
	 */
	private final Locale saved = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(saved);
	}

	@Test
	public void concatNameFromLocalePutsFamilyNameFirstOnlyForJapanChinaKorea() {
		Locale.setDefault(Locale.JAPAN);
		assertEquals("Yamada Taro", Common.concatNameFromLocale("Taro", "Yamada"));
		Locale.setDefault(Locale.KOREA);
		assertEquals("Kim Minsu", Common.concatNameFromLocale("Minsu", "Kim"));
		Locale.setDefault(Locale.US);
		assertEquals("John Smith", Common.concatNameFromLocale("John", "Smith"));
		// language alone is not enough: plain "ja" keeps the given name first
		Locale.setDefault(new Locale("ja"));
		// Locale.JAPAN carries country JP, and a language-only locale has no country. So the
		// country, not the language, decides the order.
		assertEquals("Taro Yamada", Common.concatNameFromLocale("Taro", "Yamada"));
	}

	@Test
	public void resourceIdsAreFoundByFormattedNameAndAreZeroWhenMissing() {
		// "card_%02d" formatted with 3 gives "card_03", so the arguments are applied before the
		// name is looked up.
		assertEquals(R.drawable.card_03, Common.getDrawableResourceIdFromName(RuntimeEnvironment.getApplication(), "card_%02d", 3));
		// a string's name is not found among the drawables
		assertEquals(0, Common.getDrawableResourceIdFromName(RuntimeEnvironment.getApplication(), "btn_yes"));
	}
}
