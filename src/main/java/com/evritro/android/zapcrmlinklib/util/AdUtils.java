/*
 * Shows a confirmation dialog whose "yes" answer opens a link in a browser. createYesNoDialog uses
 * one listener for both buttons and for cancel, and showDialogStart's listener opens the browser
 * only for the button labelled yes.
 */
package com.evritro.android.zapcrmlinklib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evritro.android.zapcrmlinklib.R;

public class AdUtils {

	//アラートダイアログの生成
	public static Dialog createYesNoDialog(Activity context, String message, OnDialogCloseListener listener) {
		//アラートダイアログの生成
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

		//アラートダイアログの設定
		dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dialogBuilder.setMessage(message);
		dialogBuilder.setTitle(R.string.alert_confirm);
		dialogBuilder.setOnCancelListener(listener);
		// The labels are swapped relative to Android's button roles: the negative button shows
		// "yes" and the positive button shows "no". Listeners must therefore test BUTTON_NEGATIVE
		// for yes.
		dialogBuilder.setNegativeButton(R.string.btn_yes, listener);
		dialogBuilder.setPositiveButton(R.string.btn_no, listener);

		return dialogBuilder.create();
	}

	//ブラウザの起動
	public static void startBrowser(Context context, String link_url) {
		// A null or empty link is ignored, so no intent is sent.
		if (link_url == null || link_url.length() == 0) return;

		Uri uri = Uri.parse(link_url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// The activity is started from the application context in showDialogStart, and Android
		// requires NEW_TASK when starting from a non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (intent != null) {
			context.startActivity(intent);
		}
	}

	//確認ダイアログの表示（Yes/No）
	public static void showDialogStart(final Activity activity, final String linkUrl, String message) {
		Dialog dialog = createYesNoDialog(activity, message,
			new OnDialogCloseListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					// BUTTON_NEGATIVE is the button labelled yes, so this case opens the link.
					case Dialog.BUTTON_NEGATIVE:
						startBrowser(activity.getApplicationContext(), linkUrl);
						break;
					case Dialog.BUTTON_POSITIVE:
					default:
						dialog.dismiss();
						break;
					}
				}
			}
		);
		dialog.show();
	}

}
