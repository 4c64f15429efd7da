/*
 * Holds one text ad's link, text, dialog value and dialog text. They are set once in the
 * constructor, have no setters and are returned unchanged, with no validation.
 */
package com.evritro.android.lib.item;

/**
 * 広告テキストデータクラス
 *
 * 広告テキスト情報を管理するクラス
 */
public class AdTextDataItem {
	/* 各定義 */
	private String mLink; // link
	private String mText; // text
	private String mDialog; // dialog
	private String mDialogText; // dialog_text
	
	/* 広告テキストデータ(AdTextDataItem)のコンストラクタ */
	public AdTextDataItem(String link, String text, String dialog, String dialog_text) {
		this.mLink = link;
		this.mText = text;
		this.mDialog = dialog;
		this.mDialogText = dialog_text;
	}
	
	public String getLink() {
		return mLink;
	}
	public String getText() {
		return mText;
	}
	public String getDIalog() {
		return mDialog;
	}
	public String getDialogText() {
		return mDialogText;
	}
}
