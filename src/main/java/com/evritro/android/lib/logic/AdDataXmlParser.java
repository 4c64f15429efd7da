/*
 * Reads an ad list from an XML stream and appends one entry per item element to two caller-owned
 * lists: image entries when the item falls under the most recently opened img_items section, and
 * text entries under text_items. The parser walks the pull events once. Start tags push onto a
 * stack of open element names, text is stored in the field named by the innermost open element,
 * and closing an item builds the entry and resets the fields. On a parse or read error both lists
 * are emptied and false is returned.
 */
package com.evritro.android.lib.logic;

import com.evritro.android.lib.item.AdImageDataItem;
import com.evritro.android.lib.item.AdTextDataItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdDataXmlParser {
	
	/**
	 * Shared with the caller by reference; getAdList appends to it and clears it on failure, which
	 * also removes entries that were there before the call.
	 */
	private ArrayList<AdImageDataItem> mAdImageList		= null;
	private ArrayList<AdTextDataItem>  mAdTextList		= null;

	public AdDataXmlParser(ArrayList<AdImageDataItem> adImageList, ArrayList<AdTextDataItem> adTextList) {
        mAdImageList = adImageList;
        mAdTextList  = adTextList;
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
		// Stack of open element names; at each end tag its top is taken as the element being
		// closed, so this relies on well-formed nesting.
		ArrayList<String> active_tags = new ArrayList<String>();
		String	link           = "";
		String	image_path     = "";
		String	image_file     = "";
		String	image_extension= "";
		String	text           = "";
		String	dialog_disp    = "";
		String	dialog_text    = "";
		// Stays set after its section closes, so a later item still goes to the last section
		// opened; before any section it is empty and such items are not stored.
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
					if(start_tag.equals("img_items")){
						tag_name = start_tag;
					}else if(start_tag.equals("text_items")){
						tag_name = start_tag;
					}
					active_tags.add(start_tag);
					break;
				case XmlPullParser.TEXT:
					if( active_tags.size() > 0 ){
						// Text is attributed to the innermost open element, so whitespace between
						// children lands on item and matches no field.
						String value = active_tags.get(active_tags.size() - 1);
						if(value.equals("link")){
							link = xmlPullParser.getText();
						}else if(value.equals("image_path")){
							image_path = xmlPullParser.getText();
						}else if(value.equals("image_file")){
							image_file = xmlPullParser.getText();
						}else if(value.equals("image_extension")){
							image_extension = xmlPullParser.getText();
						}else if(value.equals("text")){
							text = xmlPullParser.getText();
						}else if(value.equals("dialog_disp")){
							dialog_disp = xmlPullParser.getText();
						}else if(value.equals("dialog_text")){
							dialog_text = xmlPullParser.getText();
						}
					}
					break;

				case XmlPullParser.END_TAG:
					if( active_tags.size() > 0 ){
						String end_tag = active_tags.get(active_tags.size() - 1);
						if( end_tag.equals("item") ){
							if(tag_name.equals("img_items")){
								mAdImageList.add(new AdImageDataItem(link, image_path, image_file, image_extension, dialog_disp, dialog_text));
							}else if(tag_name.equals("text_items")){
								mAdTextList.add(new AdTextDataItem(link, text, dialog_disp, dialog_text));
							}

							// Reset so that a field absent from the next item stays empty instead
							// of carrying over; e.g. a text item gets no leftover image_file.
							link     = "";
							image_path = "";
							image_file = "";
							image_extension = "";
							text     = "";
							dialog_disp  = "";
							dialog_text  = "";
							
						}
						active_tags.remove(active_tags.size() - 1);
					}
					break;
				}
			}
		} catch (XmlPullParserException e) {
			mAdImageList.clear();
			mAdTextList.clear();
			active_tags.clear();
			ret = false;
		}catch (IOException e){
			mAdImageList.clear();
			mAdTextList.clear();
			active_tags.clear();
			ret = false;
		}
	
		return ret;
	}

}
