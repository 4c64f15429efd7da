package com.evritro.android.lib.db;

import android.database.Cursor;

/**
 * テーブルリレーション実装I/F
 * 
 */
public interface TableIntf {
	/**
	 * テーブル作成SQLを取得します。
	 * @return テーブル作成SQL
	 */
	public String getCreateQuery();
	/**
	 * テーブル削除SQLを取得します。
	 * @return テーブル削除SQL
	 */
	public String getDropQuery();
	
	/**
	 * テーブルをselectする際のクエリを指定します。
	 * @return クエリ
	 */
	public String getSelectQuery();
	
	/**
	 * データベースをinsertする際のクエリの発行順番を指定します。
	 * 	entry_item NUM NUM TEXT NUM NUM DATE
	 * 	dbクエリ = insert into entry_item (bigint_item,bit_item,ch_item,decimal_item,dp_item,time_item) values(?,?,?,?,?,?)
	 * 場合
	 * <pre>
	 * { "primary key"
	 *   , "bigint_item"
	 *   , "bit_item"
	 *   , "ch_item"
	 *   , "decimal_item"
	 *   , "dp_item"
	 *   , "time_item" };
	 * </pre>
	 * @return クエリ
	 */
	public String[] getInsertBindItem();
	
	/**
	 * テーブルをinsertする際のクエリを指定します。
	 * <pre>
	 * "insert into "
	 * + getTableName()
	 * + " (primary key"
	 * + ", " + String.format() 
	 * + ") values (?, " + String.format() + ")";
	 * </pre>
	 * @return クエリ
	 */
	public String getInsertQuery();
	
	/**
	 * テーブルをupdateする際のクエリを指定します。
	 * @return クエリ
	 */
	public String getUpdateQuery();
	
	/**
	 * "Cursor"から、自分のクラスに設定します
	 * @param c Cursor
	 */
	public void setData(Cursor c);
	
	/**
	 * "Cursor"から、自分のクラスを生成します
	 * @param c Cursor
	 * @return 作成されたオブジェクト。主にDataItem等
	 */
	public Object makeData(Cursor c);
}
