/*
 * Mutable holder for one top-menu entry: display and type strings, a link, three image slots split
 * into path, file and extension, a back_clear value and dialog settings. Values are set through
 * setters or directly by classes in the same package. getImageFileFull1 to getImageFileFull3 join
 * each slot's path and file.
 */
package com.evritro.android.lib.item;

/**
 * トップメニューデータクラス
 *
 * トップメニューのパラメータ情報を管理するクラス
 */
public class ChiikuTopMenuDataItem {
	/**
	 * display and type are stored as given; this class does not interpret them.
	 */
	String display;
	String type;
	String link;
	String image_path1;
	String image_file1;
	String image_extension1;
	String image_path2;
	String image_file2;
	String image_extension2;
	/**
	 * back_clear is a raw string; it is not tied to any image slot by the code here.
	 */
	String back_clear;
	String image_path3;
	String image_file3;
	String image_extension3;
	String dialog_disp;
	String dialog_text;
	
	public void setDisplay(String display) {
		this.display = display;
	}
	public String getDisplay() {
		return display;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	
	public void setLink(String link) {
		this.link = link;
	}
	public String getLink() {
		return link;
	}
	
	public void setImagePath1(String image_path1) {
		this.image_path1 = image_path1;
	}
	public String getImagePath1() {
		return image_path1;
	}
	
	public void setImageFile1(String image_file1) {
		this.image_file1 = image_file1;
	}
	public String getImageFile1() {
		return image_file1;
	}
	
	public void setImageExtension1(String image_extension1) {
		this.image_extension1 = image_extension1;
	}
	public String getImageExtension1() {
		return image_extension1;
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
	
	public void setBackClear(String back_clear) {
		this.back_clear = back_clear;
	}
	public String getBackClear() {
		return back_clear;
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
	public String getImageFileFull1() {
		// Joins without a separator or extension: "menu/" + "top.png" gives "menu/top.png". A null
		// part appears as "null" in the result.
		return image_path1 + image_file1;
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
