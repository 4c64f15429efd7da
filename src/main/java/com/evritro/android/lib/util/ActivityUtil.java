/*
 * Starts outside activities through implicit intents. One opens a URL in a browser view, falling
 * back to the URL string resource. The other builds a plain-text mail whose recipient and subject
 * fall back to support values from resources. Both go through one private starter, which adds the
 * new-task flag when the context is not an Activity.
 */
package com.evritro.android.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.evritro.android.lib.R;

/**
 * 外部アクティビティ（ブラウザ、メーラー）を起動するためのUtility
 */
public class ActivityUtil {

	/**
	 * 会社のサイトを開く。
	 * @param context Context
	 */
	public static void openSite(Context context) {
		openSite(context, context.getString(R.string.url));
	}

	/**
	 * 指定URLを開く。
	 * @param context Context
	 * @param url URL
	 */
	public static void openSite(Context context, String url) {
		startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * サポート宛てのメールを作成する。
	 * @param context Context
	 */
	public static void sendMail(Context context) {
		sendMail(context, null, null);
	}

	/**
	 * メールを作成する。宛先、件名がnullの場合はサポート宛ての値を使う。
	 * @param context Context
	 * @param address 宛先
	 * @param subject 件名
	 */
	public static void sendMail(Context context, String address, String subject) {
		if (address == null) {
			address = context.getString(R.string.supportMailAddress);
		}
		if (subject == null) {
			// The subject resource is a format string, and the app name fills its argument.
			subject = context.getString(R.string.supportMailSubject, context.getString(R.string.app_name));
		}
		// The device model and OS release fill the argument of the supportMailText format, giving
		// "Device=<model>\nOsVer=<release>\n" inside the body.
		String info = "Device=" + Build.MODEL + "\nOsVer=" + Build.VERSION.RELEASE + "\n";
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.supportMailText, info));
		intent.setType("text/plain");
		startActivity(context, intent);
	}

	/**
	 * Activityを起動する。Activity以外のContextからは新しいタスクで起動する。
	 */
	private static void startActivity(Context context, Intent intent) {
		// On Android, starting an activity from a non-Activity context without
		// FLAG_ACTIVITY_NEW_TASK throws, so the flag is added only in that case.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
