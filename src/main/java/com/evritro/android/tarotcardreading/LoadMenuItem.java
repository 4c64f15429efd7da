/*
 * One load-menu row: an icon, a date-time label, a comment, a record id and a sort timestamp, all
 * set once by the constructor.
 */
package com.evritro.android.tarotcardreading;

import android.graphics.Bitmap;

public class LoadMenuItem
{
	public Bitmap icon;
	public String datetime;
	public String comment;
	public int id;
	public long sorttime;

	public LoadMenuItem(  Bitmap _icon,String _datetime,String _comment,int _id,long _sorttime )
	{
		icon=_icon;
		datetime=_datetime;
		comment=_comment;
		id=_id;
		sorttime=_sorttime;
	}

}
