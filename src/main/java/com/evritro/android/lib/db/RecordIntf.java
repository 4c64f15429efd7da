package com.evritro.android.lib.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Data Accessレコード実装I/F
 * 
 */
public interface RecordIntf {
		
	/**
	 * Cursorから設定します。
	 * @param cur Cursor
	 */
	public void setData(Cursor cur);
	
	/**
	 * CursorからDBに格納可能なデータの配列を取得します。
	 * @param cur Cursor
	 * @return Object[]
	 */
	public Object[] makeData(Cursor cur);

	/**
	 * 挿入用に 必要な要素(SQLExecと格納データの要素が違う場合)を格納したContentValuesを取得します。
	 * @return ContentValues
	 */
	public ContentValues getInsertContentValues();
	
	/**
	 * 更新用に 必要な要素(SQLExecと格納データの要素が違う場合)を格納したContentValuesを取得します。
	 * @return ContentValues
	 */
	public ContentValues getUpdateContentValues();
}
