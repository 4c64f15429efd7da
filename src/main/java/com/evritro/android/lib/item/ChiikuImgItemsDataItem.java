/*
 * Mutable holder for one image item: id, title, two captions, link, three image slots each split
 * into path, file and extension, and dialog settings. Values arrive through setters. The
 * package-private fields are also reachable directly from the same package. The getImageFileFull
 * methods join a slot's path and file for loading.
 */
package com.evritro.android.lib.item;

/**
 * 画像アイテムデータクラス
 *
 * 画像アイテムのパラメータ情報を管理するクラス
 */
public class ChiikuImgItemsDataItem {
	/**
	 * id stays 0 until setId is called; every String field stays null until set.
	 */
	int id = 0;
	String title;
	String caption1;
	String caption2;
	String link;
	String image_path;
	String image_file;
	String image_extension;
	String image_path2;
	String image_file2;
	String image_extension2;
	String image_path3;
	String image_file3;
	String image_extension3;
	/**
	 * Kept as a raw string; nothing here parses or checks it.
	 */
	String dialog_disp;
	String dialog_text;
	
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setCaption1(String caption1) {
		this.caption1 = caption1;
	}
	public String getCaption1() {
		return caption1;
	}
	public void setCaption2(String caption2) {
		this.caption2 = caption2;
	}
	public String getCaption2() {
		return caption2;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getLink() {
		return link;
	}
	public void setImagePath(String image_path) {
		this.image_path = image_path;
	}
	public String getImagePath() {
		return image_path;
	}
	public void setImageFile(String image_file) {
		this.image_file = image_file;
	}
	public String getImageFile() {
		return image_file;
	}
	public void setImageExtension(String image_extension) {
		this.image_extension = image_extension;
	}
	public String getImageExtension() {
		return image_extension;
	}
	public void setImagePath2(String image_path2) {
		this.image_path2 = image_path2;
	}
	public String getImagePath2() {
		return image_path2;
	}
	public void setImageFile2(String image_file2) {
		this.image_file2 = image_file2;
	}
	public String getImageFile2() {
		return image_file2;
	}
	public void setImageExtension2(String image_extension2) {
		this.image_extension2 = image_extension2;
	}
	public String getImageExtension2() {
		return image_extension2;
	}
	public void setImagePath3(String image_path3) {
		this.image_path3 = image_path3;
	}
	public String getImagePath3() {
		return image_path3;
	}
	public void setImageFile3(String image_file3) {
		this.image_file3 = image_file3;
	}
	public String getImageFile3() {
		return image_file3;
	}
	public void setImageExtension3(String image_extension3) {
		this.image_extension3 = image_extension3;
	}
	public String getImageExtension3() {
		return image_extension3;
	}
	public void setDialogDisp(String dialog_disp) {
		this.dialog_disp = dialog_disp;
	}
	public String getDialogDisp() {
		return dialog_disp;
	}
	public void setDialogText(String dialog_text) {
		this.dialog_text = dialog_text;
	}
	public String getDialogText() {
		return dialog_text;
	}
	
	/* 特殊データアクセスメソッド */
	public String getImageFileFull() {
		// Plain concatenation with no separator, so image_path must end with one: "img/" + "a.png"
		// gives "img/a.png". The extension is not appended, and a null part becomes the text
		// "null" (null + "a.png" gives "nulla.png").
		return image_path + image_file;
	}
	public String getImageFileFull2() {
		// Same joining rule for the second slot.
		return image_path2 + image_file2;
	}
	public String getImageFileFull3() {
		// Same joining rule for the third slot.
		return image_path3 + image_file3;
	}
}
