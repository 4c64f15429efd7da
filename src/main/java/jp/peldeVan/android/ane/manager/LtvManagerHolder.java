/*
 * Lazily builds one shared LtvManager on AdManagerHolder's shared AdManager and sends conversions
 * through it. reset clears both, so the next ensure call rebuilds both.
 */
package jp.peldeVan.android.ane.manager;

import com.adobe.fre.FREContext;

import jp.peldeVan.android.LtvManager;

public final class LtvManagerHolder {
	public static LtvManager ltvManager;

	private static void reset() {
		AdManagerHolder.adManager = null;
		ltvManager = null;
	}

	static void ensureLtvManager(FREContext context) {
		AdManagerHolder.ensureAdManager(context);
		if (ltvManager == null) {
			ltvManager = new LtvManager(AdManagerHolder.adManager);
		}
	}

	static void sendConversion(FREContext context,int intData, String strData) {
		ensureLtvManager(context);
		if(strData == null){
			ltvManager.sendLtvConversion(intData);
		}else{
			ltvManager.sendLtvConversion(intData,strData);
		}
		// Parameters are cleared after each send so that none carry over into the next conversion.
		ltvManager.clearParam();
	}
}
