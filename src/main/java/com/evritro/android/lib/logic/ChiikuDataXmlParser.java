/*
 * Parses an XML stream into top menu records and image item records, appending them to two lists
 * supplied by the caller. A stack of open element names gives the element that each text event
 * belongs to. The last opened top_menu or img_items section decides which record that text fills
 * through its setters. Closing a top_menu element stores the current top menu record, and closing
 * an item while img_items is the current section stores the current image record. Each stored
 * record is replaced by a fresh one, and any parse or read error empties both lists and returns
 * false.
 */
package com.evritro.android.lib.logic;

import com.evritro.android.lib.item.ChiikuImgItemsDataItem;
import com.evritro.android.lib.item.ChiikuTopMenuDataItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * トップメニューと画像アイテムのXMLパーサー
 */
public class ChiikuDataXmlParser {
	
	/** トップメニューデータ **/
	private ArrayList<ChiikuTopMenuDataItem> topMenuList	= null;
	/** 画像アイテムデータ **/
	private ArrayList<ChiikuImgItemsDataItem>  imgItemsList		= null;

	/**
	 * コンストラクタ
	 * @param topMenuList
	 * @param imgItemsList
	 */
	public ChiikuDataXmlParser(ArrayList<ChiikuTopMenuDataItem> topMenuList, ArrayList<ChiikuImgItemsDataItem> imgItemsList) {
		this.topMenuList = topMenuList;
		this.imgItemsList = imgItemsList;
	}

	/**
	 * XMLパーサー
	 * @param xml XMLの入力ストリーム
	 * @return 解析に成功した場合true
	 */
	public boolean getAdList(InputStream xml) {
		boolean  ret = true;
		
		XmlPullParserFactory factory = null;
		XmlPullParser xmlPullParser = null;
		ArrayList<String> active_tags = new ArrayList<String>();
		// Both records exist before parsing so setters can run from the first text event; each is
		// added to a list only when its element closes.
		ChiikuTopMenuDataItem topMenuItem     = new ChiikuTopMenuDataItem();
		ChiikuImgItemsDataItem imgItem     = new ChiikuImgItemsDataItem();
		// Changes only at a top_menu or img_items start tag, so text under a shared child name
		// goes to whichever section opened last.
		String	tag_name       = "";

		try {
			factory = XmlPullParserFactory.newInstance();
			xmlPullParser = factory.newPullParser();

			//入力ストリームから読み込むようにする
			xmlPullParser.setInput(xml,null);
			
			int type;
			
			//XML解析を行う
			for(type = xmlPullParser.next();type != XmlPullParser.END_DOCUMENT;type = xmlPullParser.next()){
				switch(type){
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String start_tag = xmlPullParser.getName();
					if(start_tag.equals("top_menu")){
						tag_name = start_tag;
					}else if(start_tag.equals("img_items")){
						tag_name = start_tag;
					}
					active_tags.add(start_tag);
					break;
				case XmlPullParser.TEXT:
					if( active_tags.size() > 0 ){
						String value = active_tags.get(active_tags.size() - 1);
						// Names such as link, dialog_disp and dialog_text appear in both sections,
						// so the section is checked before the element name.
						if(tag_name.equals("top_menu")){
							if(value.equals("display")){
								topMenuItem.setDisplay(xmlPullParser.getText());
							}else if(value.equals("type")){
								topMenuItem.setType(xmlPullParser.getText());
							}else if(value.equals("link")){
								topMenuItem.setLink(xmlPullParser.getText());
							}else if(value.equals("image_path1")){
								topMenuItem.setImagePath1(xmlPullParser.getText());
							}else if(value.equals("image_file1")){
								topMenuItem.setImageFile1(xmlPullParser.getText());
							}else if(value.equals("image_extension1")){
								topMenuItem.setImageExtension1(xmlPullParser.getText());
							}else if(value.equals("image_path2")){
								topMenuItem.setImagePath2(xmlPullParser.getText());
							}else if(value.equals("image_file2")){
								topMenuItem.setImageFile2(xmlPullParser.getText());
							}else if(value.equals("image_extension2")){
								topMenuItem.setImageExtension2(xmlPullParser.getText());
							}else if(value.equals("back_clear")){
								topMenuItem.setBackClear(xmlPullParser.getText());
							}else if(value.equals("image_path3")){
								topMenuItem.setImagePath3(xmlPullParser.getText());
							}else if(value.equals("image_file3")){
								topMenuItem.setImageFile3(xmlPullParser.getText());
							}else if(value.equals("image_extension3")){
								topMenuItem.setImageExtension3(xmlPullParser.getText());
							}else if(value.equals("dialog_disp")){
								topMenuItem.setDialogDisp(xmlPullParser.getText());
							}else if(value.equals("dialog_text")){
								topMenuItem.setDialogText(xmlPullParser.getText());
							}
						}else if(tag_name.equals("img_items")){
							if(value.equals("title")){
								imgItem.setTitle(xmlPullParser.getText());
							}else if(value.equals("caption1")){
								imgItem.setCaption1(xmlPullParser.getText());
							}else if(value.equals("caption2")){
								imgItem.setCaption2(xmlPullParser.getText());
							}else if(value.equals("link")){
								imgItem.setLink(xmlPullParser.getText());
							}else if(value.equals("image_path")){
								imgItem.setImagePath(xmlPullParser.getText());
							}else if(value.equals("image_file")){
								imgItem.setImageFile(xmlPullParser.getText());
							}else if(value.equals("image_extension")){
								imgItem.setImageExtension(xmlPullParser.getText());
							}else if(value.equals("image_path2")){
								imgItem.setImagePath2(xmlPullParser.getText());
							}else if(value.equals("image_file2")){
								imgItem.setImageFile2(xmlPullParser.getText());
							}else if(value.equals("image_extension2")){
								imgItem.setImageExtension2(xmlPullParser.getText());
							}else if(value.equals("image_path3")){
								imgItem.setImagePath3(xmlPullParser.getText());
							}else if(value.equals("image_file3")){
								imgItem.setImageFile3(xmlPullParser.getText());
							}else if(value.equals("image_extension3")){
								imgItem.setImageExtension3(xmlPullParser.getText());
							}else if(value.equals("dialog_disp")){
								imgItem.setDialogDisp(xmlPullParser.getText());
							}else if(value.equals("dialog_text")){
								imgItem.setDialogText(xmlPullParser.getText());
							}
						}
					}
					break;

				case XmlPullParser.END_TAG:
					// The closed element is read from the stack rather than from the parser, which
					// holds only while the document nests correctly.
					if( active_tags.size() > 0 ){
						String end_tag = active_tags.get(active_tags.size() - 1);
						// A top_menu element is itself one record, unlike img_items, whose records
						// are its item children.
						if( end_tag.equals("top_menu") ){
							topMenuList.add(topMenuItem);
							// A new record is needed because the list holds this object itself;
							// reusing it would let later setters change the stored entry.
							topMenuItem = new ChiikuTopMenuDataItem();
						}else if( end_tag.equals("item") && tag_name.equals("img_items") ){
							imgItemsList.add(imgItem);
							imgItem = new ChiikuImgItemsDataItem();
						}
						active_tags.remove(active_tags.size() - 1);
					}
					break;
				}
			}
		} catch (XmlPullParserException e) {
			// Clearing also removes records the lists held before this call, so a failed parse
			// leaves no partial result.
			topMenuList.clear();
			imgItemsList.clear();
			active_tags.clear();
			ret = false;
		}catch (IOException e){
			topMenuList.clear();
			imgItemsList.clear();
			active_tags.clear();
			ret = false;
		}
	
		return ret;
	}

}
