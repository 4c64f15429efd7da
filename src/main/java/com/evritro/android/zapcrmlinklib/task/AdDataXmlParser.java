/*
 * Parses the ad XML into the two lists supplied by the caller, appending to them rather than
 * replacing them. It walks the pull-parser events while keeping a stack of open tag names. Text
 * goes into the local variable chosen by the innermost tag. Closing an item or title tag emits an
 * entry into the list picked by the most recent img_items or text_items tag. A parse or I/O error
 * clears both lists and returns false.
 */
package com.evritro.android.zapcrmlinklib.task;

import com.evritro.android.zapcrmlinklib.item.AdImageDataItem;
import com.evritro.android.zapcrmlinklib.item.AdTextDataItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdDataXmlParser {

	private ArrayList<AdImageDataItem> mAdImageList	= null;
	private ArrayList<AdTextDataItem> mAdTextList	= null;

	public AdDataXmlParser(ArrayList<AdImageDataItem> imgList, ArrayList<AdTextDataItem> textList) {
		super();
		this.mAdImageList = imgList;
		this.mAdTextList = textList;
	}

	/**
	 * XML入力
	 * @param in：XML
	 * @return boolean 取得：true、取得失敗：false
	 */
	public boolean getAdList(InputStream in) {

		// Stack of open tag names; its top is the element that the current text belongs to.
		ArrayList<String> tag = new ArrayList<String>();

		// Holds the most recent section tag and is never reset when that section closes, so an
		// item placed after it still lands in that section's list.
		String mtagname		= "";			// タグ名
		String link			= "";			// リンク
		String imagePath	= "";	// パス
		String imageFile	= "";	// ファイル
		String imageExtension	= "";	// ファイル種類
		String dialog		= "";			// ダイアログ表示
		String text			= "";			// テキスト
		String dialogText	= "";			// ダイアログテキスト

		try {
			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = parserCreator.newPullParser();
			// A null encoding lets the parser detect the encoding from the stream itself.
			xpp.setInput(in, null);

			// XMLをパースする
	        int event = xpp.next();

	        while (event != XmlPullParser.END_DOCUMENT) {
	            switch (event) {
	            case XmlPullParser.START_TAG:
	            	String name = xpp.getName();

	            	if (name.equals("img_items")) {
	            		mtagname = name;
	            	} else if (name.equals("text_items")) {
	            		mtagname = name;
	            	}
	            	tag.add(name);
	                break;

	            case XmlPullParser.TEXT:
	            	// Text with no open tag is ignored, and a later TEXT event for the same field
	            	// overwrites the earlier value.
	            	if (tag.size() > 0) {
		            	String tagname = tag.get(tag.size()-1);

		            	if (tagname.equals("link")) {
		            		link = xpp.getText();
		            	} else if (tagname.equals("image_path")) {
		            		imagePath = xpp.getText();
		            	} else if (tagname.equals("image_file")) {
		            		imageFile = xpp.getText();
		            	} else if (tagname.equals("image_extension")) {
		            		imageExtension = xpp.getText();
		            	}	else if (tagname.equals("text")) {
		            		text = xpp.getText();
		            	} else if (tagname.equals("dialog_disp")) {
		            		dialog = xpp.getText();
		            	} else if (tagname.equals("dialog_text")) {
		            		dialogText = xpp.getText();
		            	}
	            	}

	            	break;

	            case XmlPullParser.END_TAG:
	            	if (tag.size() > 0) {
	            		String tagname = tag.get(tag.size()-1);
		            	// On an item's end tag an entry is built from the current values, which
		            	// are then reset so that a field absent from the next item stays "".
		            	if (tagname.equals("item")) {
			            	if (mtagname.equals("img_items")) {
			            		mAdImageList.add(new AdImageDataItem(link, imagePath, imageFile, imageExtension, dialog, dialogText));
			            	} else if (mtagname.equals("text_items")) {
			            		mAdTextList.add(new AdTextDataItem(link, text, dialog, dialogText));
			            	}
		            		link	= "";
		            		imagePath	= "";
		            		imageFile	= "";
		            		imageExtension	= "";
		            		text	= "";
		            		dialog	= "";
		            		dialogText	= "";
		            	} else if (tagname.equals("title")) {
		            		if (mtagname.equals("img_items")) {
			            		mAdImageList.add(new AdImageDataItem(link, imagePath, imageFile, imageExtension, dialog, dialogText));
		            		}
		            		link	= "";
		            		imagePath	= "";
		            		imageFile	= "";
		            		imageExtension	= "";
		            		text	= "";
		            		dialog	= "";
		            		dialogText	= "";
		            	}

		            	// The pop happens after the checks because the top of the stack is the tag
		            	// being closed, which relies on the XML nesting correctly.
		            	tag.remove(tag.size()-1);
	            	}
	                break;
	            }
	            event = xpp.next();
	        }
		} catch (XmlPullParserException e) {
			// Both caller-owned lists are cleared, including items added before the error, so a
			// failed parse never leaves partial results.
			mAdImageList.clear();
			mAdTextList.clear();
			tag.clear();
			return false;
		} catch (IOException e) {
			mAdImageList.clear();
			mAdTextList.clear();
			tag.clear();
			return false;
		}

		return true;
	}
}
