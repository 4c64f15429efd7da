package com.evritro.android.lib.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.evritro.android.lib.R;

/**
 * AlertDialogを生成するためのUtility
 */
public class AlertDialogUtil {

	/** 
	 * YesNoのDialogを生成する。ButtonはYesを NegativeButton、
	 * Noを PositiveButton で表す
	 * @param context DialogのContext
	 * @param msg メッセージ
	 * @param listener ボタン押下とキャンセルを受け取るListener
	 * @return Dialog
	 */
	public static Dialog createYesNoDialog(Context context, String msg,
			OnDialogCloseListener listener) {
		// Yes is wired to the negative button and No to the positive one, so a listener must treat
		// BUTTON_NEGATIVE as Yes and BUTTON_POSITIVE as No.
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setIcon(android.R.drawable.ic_dialog_alert);
		adb.setMessage(msg); 
		adb.setTitle(R.string.alert_confirm);
		// The same listener also gets the cancel callback, so Back or an outside touch arrives
		// separately from either button.
		adb.setOnCancelListener(listener); 
		adb.setNegativeButton(R.string.btn_yes, listener);
		adb.setPositiveButton(R.string.btn_no, listener); 
		return adb.create();
	}
	
	/**
	 * プログレスバーを生成する
	 * @param context DialogのContext
	 * @param msgId 表示メッセージID
	 * @return ProgressDialog
	 */
	public static Dialog createProgress(Context context, int msgId) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		// msgId must be a string resource ID, or getString throws Resources.NotFoundException.
		progressDialog.setMessage(context.getResources().getString(msgId));
		return progressDialog;
	}
	/**
	 * プログレスバーを生成する
	 * @param context DialogのContext
	 * @param msgId 表示メッセージID
	 * @param listener OnCancelListener
	 * @return ProgressDialog
	 */
	public static Dialog createProgress(Context context, int msgId,
			OnDialogCloseListener listener) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getResources().getString(msgId));
		// Only cancellation is reported; this overload sets no buttons.
		progressDialog.setOnCancelListener(listener);
		return progressDialog;
	}
}
