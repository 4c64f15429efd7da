/*
 * Holds one image ad: its link, the image's path, file and extension, and dialog settings. All are
 * set once in the constructor and only read afterwards through getters. Nothing is validated, so
 * any value may be null.
 */
package com.evritro.android.lib.item;

/**
 * 広告データクラス
 *
 * 広告データ情報を管理するクラス
 */
public class AdImageDataItem {
	/* 各定義 */
	private String mLink; // link
	/**
	 * Path, file and extension stay separate strings; no joined path is built in this class.
	 */
	private String mImagePath; // image_path
	private String mImageFile; // image_file
	private String mImageExtension; // image_extension
	private String mDialog; // dialog
	private String mDialogText; // dialog_text
	
	/* 広告画像データ(AdImageDataItem)のコンストラクタ */
	public AdImageDataItem(String link, String image_path, String image_file, String image_extension, String dialog, String dialog_text) {
		this.mLink = link;
		this.mImagePath = image_path;
		this.mImageFile = image_file;
		this.mImageExtension = image_extension;
		this.mDialog = dialog;
		this.mDialogText = dialog_text;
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
