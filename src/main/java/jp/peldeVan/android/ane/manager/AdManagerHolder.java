package jp.peldeVan.android.ane.manager;

import com.adobe.fre.FREContext;

import jp.peldeVan.android.AdManager;
import jp.peldeVan.android.ane.PeldeVanContext;

public final class AdManagerHolder {
	public static AdManager adManager;

	private static void reset() {
		adManager = null;
	}

	static void ensureAdManager(FREContext context) {
		// The instance is created once and reused; the context must be an PeldeVanContext or the
		// cast fails.
		if (adManager == null) {
			adManager = new AdManager(
					((PeldeVanContext) context).getActivity());
		}
	}

}
