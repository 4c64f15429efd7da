/*
 * Holds one image ad as parsed from the XML: its link, path, file name, extension, dialog flag and
 * dialog text. AdCommon joins the path, file and extension into the image URL and uses the flag to
 * choose between a dialog and the browser. Fields missing from the XML arrive as empty strings.
 */
package com.evritro.android.zapcrmlinklib.item;

public class AdImageDataItem {

	private	String mLink;		// リンク
	private	String mImagePath;	// パス
	private	String mImageFile;	// ファイル
	private	String mImageExtension;	// ファイル種類
	private String	mDialog;		// ダイアログ表示
	private	String mDialogText;	// ダイアログテキスト


	public	AdImageDataItem(String link, String ipath, String ifile, String iext, String dial, String dialText) {
		this.mLink	= link;				// リンク
		this.mImagePath	= ipath;		// パス
		this.mImageFile	= ifile;		// ファイル
		this.mImageExtension	= iext;	// ファイル種類
		this.mDialog	= dial;			// ダイアログ表示
		this.mDialogText	= dialText;	// ダイアログテキスト
	}

	public String getLink() {
		return mLink;
	}

	public String getImagePath() {
		return mImagePath;
	}

	public String getImageFile() {
		return mImageFile;
	}

	public String getImageExtension() {
		return mImageExtension;
	}

	public String getDIalog() {
		return mDialog;
	}

	public String getDialogText() {
		return mDialogText;
	}
	
}
