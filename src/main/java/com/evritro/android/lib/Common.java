package com.evritro.android.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.evritro.android.lib.item.AdImageDataItem;
import com.evritro.android.lib.item.AdTextDataItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 共通ヘルパーです。
 * 
 */
public class Common {
	// ====== コンスタント定義 ======
	/** Assetsパス */
	public static final String READ_FILE_FROM_ASSET_PATH = "file:///android_asset/";
	/** Google Play URL 接頭語 */
	public static final String MARKET_URL_PREFIX = "market://details?id=";
	/** AU Market URL 接頭語 */
	public static final String AUMARKET_URL_PREFIX = "auonemkt://details?id=";
	/** Tarot 占い APPID */
	public static final String APPID_TAROT = "101";
	/** Tarot 占い Shironeko版 APPID */
	public static final String APPID_TAROT_SHIRONEKO = "102";
	/** Bibliomancy 占い APPID */
	public static final String APPID_BIBLIOMANCY = "201";
	/** ホロスコープ占い APPID */
	public static final String APPID_HOROSCOPE = "301";

	// ====== 共通変数定義 ======
	/** メール変更フラグ */
	private static boolean mSedMailChange = false;
	/** メールアドレス */
	private static String mMailAddress = null;
	/** メールタイトル(件名) */
	private static String mMailSubject = null;
	
    // ====== 共通変数定義 ======
	/** AdImageDataItem のリスト */
    private static ArrayList<AdImageDataItem> mAdImageList = null;
	/** AdTextDataItem のリスト */
	private static ArrayList<AdTextDataItem> mAdTextList = null;

	// ====== コンストラクタ ======
	private Common() {
		// 呼び出し禁止。
	}

    // ======  static 関数 ======
	/**
	 * AndroidManifest.xml に書かれている versionCode をIntegerで取得します。
	 * @param context Context
	 * @return versionCode
	 */
    public static int getAppVersionCode(Context context) {
        // If getPackageInfo throws, the exception is only logged and packageInfo stays null, so
        // the return line then throws NullPointerException instead of yielding a default version
        // code.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo =
                packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Log.e("package manager fail","error", e);
        }
        return packageInfo.versionCode;
    }
    
	/**
	 * AndroidManifest.xml に書かれている versionName をStringで取得します。
	 * @param context Context
	 * @return versionName
	 */
    public static String getAppVersionName(Context context) {
        // Same lookup as getAppVersionCode: a failed getPackageInfo leaves packageInfo null and
        // the return line throws NullPointerException.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo =
                packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Log.e("package manager fail","error", e);
        }
        return packageInfo.versionName;
    }

	/**
	 * ロケールに合わせた順序で姓名を連結します。
	 * @param firstName String 名
	 * @param familyName String 姓
	 * @return String 姓名/名姓
	 */
	public static String concatNameFromLocale(String firstName, String familyName) {
		String name;
		Locale locale;
		
		name = "";
		locale = Locale.getDefault();
		Log.v("ロケールは", locale.toString());
		
		// Locale.equals compares language and country together, so only ja_JP, zh_CN and ko_KR put
		// the family name first; plain "ja" or zh_TW fall through to given-name-first order.
		if (locale.equals(Locale.JAPAN) || locale.equals(Locale.CHINA) || locale.equals(Locale.KOREA)) {
			// Both names are joined with String concatenation, so a null name appears as the text
			// "null", e.g. "null Taro".
			name = familyName + " " + firstName;
		} else {
			name = firstName + " " + familyName;
		}
		return name;
	}

	/**
	 * Filed値からResourceIDを取得(文字列表記ver)
	 * @param context Context Context
	 * @param resType String Resource種別("drawable"等)
	 * @param resName String Resource名(All小文字で入力すること。拡張子なし。)
	 * @return ResourceID
	 */
	public static int getResourceIdFromName(Context context, String resType, String resName) {
		int id;
		Resources resources;
		id = 0;
		
		resources = context.getResources();
		// getIdentifier returns 0 when no resource matches the name and type, and that 0 is
		// returned to the caller unchanged, so callers must check for it before using the ID.
		id = resources.getIdentifier(resName, resType, context.getPackageName());
		if ( id == 0 ) {
			Log.e("Common", "getResourceIdFromName : Resource Not Found.[" + resName + "] in type[" + resType + "]");
		}
		return id;
	}
	
	/**
	 * Filed値からResourceIDを取得(文字列表記ver)
	 * @param context Context Context
	 * @param resType String Resource種別("drawable"等)
	 * @param format String 文字列フォーマット
	 * @param args Vargs 置換する文字列の可変長引数
	 * @return ResourceID
	 */
	public static int getResourceIdFromName(Context context, String resType, String format, Object... args) {
		String resName;
		// The name is built with the default-locale String.format, e.g. format "img_%02d" with 3
		// gives "img_03"; the result must match the resource name exactly.
		resName = String.format(format, args);
		return getResourceIdFromName(context, resType, resName);
	}
	
	/**
	 * 文字リソースIDを取得(文字列表記ver)
	 * @param context Context Context
	 * @param name String 文字リソース名(All小文字で入力すること。拡張子なし。)
	 * @return ResourceID
	 */
	public static int getStringResourceIdFromName(Context context, String name) {
		// Delegates with the fixed type "string", so the name is looked up only among string
		// resources of this package.
		return getResourceIdFromName(context, "string", name);
	}
	
	/**
	 * 文字リソースIDを取得(文字列表記ver)
	 * @param context Context Context
	 * @param format String 文字列フォーマット
	 * @param args Vargs 置換する文字列の可変長引数
	 * @return ResourceID
	 */
	public static int getStringResourceIdFromName(Context context, String format, Object... args) {
		return getResourceIdFromName(context, "string", format, args);
	}
	
	/**
	 * ドローアブルリソースIDを取得(文字列表記ver)
	 * @param context Context Context
	 * @param name String ドローアブルリソース名(All小文字で入力すること。拡張子なし。)
	 * @return ResourceID
	 */
	public static int getDrawableResourceIdFromName(Context context, String name) {
		return getResourceIdFromName(context, "drawable", name);
	}
	
	/**
	 * ドローアブルリソースIDを取得(文字列表記ver)
	 * @param context Context Context
	 * @param format String 文字列フォーマット
	 * @param args Vargs 置換する文字列の可変長引数
	 * @return ResourceID
	 */
	public static int getDrawableResourceIdFromName(Context context, String format, Object... args) {
		return getResourceIdFromName(context, "drawable", format, args);
	}
	
	/**
	 * メール変更フラグを設定します。
	 * @param flg メール変更フラグ
	 */
	public static void setSendMailChange(boolean flg) {
		// The mail settings and ad lists are process-wide statics with no synchronization; a value
		// set here is seen by every caller until it is set again or the process ends.
		mSedMailChange = flg;
	}
	
	/**
	 * メール変更フラグを取得します。
	 * @return メール変更フラグ
	 */
	public static boolean getSendMailChange() {
		return mSedMailChange;
	}
	
	/**
	 * メールアドレスを設定します。
	 * @param address メールアドレス
	 */
	public static void setMailAddress(String address) {
		mMailAddress = address;
	}
	
	/**
	 * メールアドレスを取得します。
	 * @return String メールアドレス
	 */
	public static String getMailAddress() {
		return mMailAddress;
	}
	
	/**
	 * メールタイトル(件名)を設定します。
	 * @param subject メールタイトル(件名)
	 */
	public static void setMailSubject(String subject) {
		mMailSubject = subject;
	}
	
	/**
	 * メールタイトル(件名)を取得します。
	 * @return String メールタイトル(件名)
	 */
	public static String getMailSubject() {
		return mMailSubject;
	}
	
	/**
	 * AdImageListを設定します。
	 * @param adImageList AdImageDataItemリスト
	 */
	public static void setAdImageList(ArrayList<AdImageDataItem> adImageList) {
		// The list is stored by reference, not copied, so later changes made by the caller to the
		// same list are visible through getAdImageList.
		mAdImageList = adImageList;
	}
	
	/**
	 * AdImageListを取得します。
	 * @return AdImageDataItemリスト
	 */
	public static ArrayList<AdImageDataItem> getAdImageList() {
		return mAdImageList;
	}
	
	/**
	 * AdTextListを設定します。
	 * @param adTextList AdTextDataItemリスト
	 */
	public static void setAdTextList(ArrayList<AdTextDataItem> adTextList) {
		// Stored by reference like the image list; getAdTextList returns null until this has been
		// called.
		mAdTextList = adTextList;
	}
	
	/**
	 * AdTextListを取得します。
	 * @return AdTextDataItemリスト
	 */
	public static ArrayList<AdTextDataItem> getAdTextList() {
		return mAdTextList;
	}
}
