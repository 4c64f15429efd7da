package com.evritro.android.lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Data Access Object テーブルリレーション実装I/F
 * 
 */
public interface DaoTableIntf {
	/**
	 * テーブル作成SQLを取得します。
	 * @return テーブル作成SQL
	 */
	public String getCreateSQL();
	/**
	 * テーブル削除SQLを取得します。
	 * @return テーブル削除SQL
	 */
	public String getDropSQL();
	
	/**
	 * データの取得を行います。
	 * @param db SQLiteDatabase
	 * @return Cursor
	 */
	public Cursor query(SQLiteDatabase db);
	
	/**
	 * データの挿入を行います。
	 * @param db SQLiteDatabase
	 * @param unit データ
	 * @return 挿入結果
	 */
	public long insert(SQLiteDatabase db, RecordIntf unit);
	
	/**
	 * データの更新を行います。
	 * @param db SQLiteDatabase
	 * @param unit データ
	 */
	public void update(SQLiteDatabase db, RecordIntf unit);
	
	/**
	 * データの削除を行います。
	 * @param db SQLiteDatabase
	 * @param primaryKey 削除対象のプライマリーキー
	 */
	public void delete(SQLiteDatabase db, long primaryKey);
}
