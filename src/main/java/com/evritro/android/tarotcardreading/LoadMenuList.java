/*
 * An ArrayAdapter that renders LoadMenuItem rows in a list. getView reuses a recycled row view
 * when one is given and otherwise inflates the list_item layout, then fills the icon, date-time
 * and comment views from the item at that position.
 */
package com.evritro.android.tarotcardreading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class LoadMenuList extends ArrayAdapter<LoadMenuItem>
{
  static int rowResId=0;

  private LayoutInflater inflater=null;

  public LoadMenuList(Context context, int textViewResourceId, List<LoadMenuItem> objects) {
  	super(context, textViewResourceId, objects);
  	// The inflater is fetched once from the context and reused by every getView call.
  	inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }


  public static void setRowResource(int rs_id)
  {
  	rowResId=rs_id;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
  		LoadMenuItem it=getItem(position);

  		View view= convertView;
  		if(convertView==null ) {
  			view=inflater.inflate(R.layout.list_item,null);
  		}

  		ImageView img=(ImageView) view.findViewById(R.id.icon_spread);
  		// With no icon the image is cleared, so a recycled row does not keep the previous row's
  		// icon.
  		if(it.icon!=null) {
  			img.setImageBitmap(it.icon);
  		} else {
  			img.setImageDrawable(null);
  		}

  		// Both texts are set on every call, so a recycled row always shows the current item's
  		// values.
  		TextView datetime=(TextView) view.findViewById(R.id.text_datetime);
  		datetime.setText(it.datetime);

  		TextView comment=(TextView) view.findViewById(R.id.text_comment);
  		comment.setText(it.comment);

  		return view;
  }

}
