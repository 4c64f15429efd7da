/*
 * Holds one text ad built by AdDataXmlParser from an item inside text_items: its link, display
 * text, dialog flag and dialog text, which AdCommon.getTextLinkView reads.
 */
package com.evritro.android.zapcrmlinklib.item;

public class AdTextDataItem {

	private	String mLink;		// リンク
	private	String mText;		// テキスト
	private	String mDialog;		// ダイアログ表示
	private	String mDialogText;	// ダイアログテキスト

	public	AdTextDataItem(String link, String text, String dial, String dialText) {
		this.mLink	= link;			// リンク
		this.mText	= text;			// テキスト
		this.mDialog = dial;		// ダイアログ表示
		this.mDialogText = dialText;// ダイアログテキスト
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
