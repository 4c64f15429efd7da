/*
 * Abstract data-access base that holds one SQLiteDatabase handle, obtained through a helper that
 * subclasses create, and passes reads and writes to a DaoTableIntf. Calls must follow the order:
 * construct, then openWrite or openRead, then query/insert/update/delete, then close. With no open
 * database, each operation logs and returns its failure value: null, -1 or false.
 */
package com.evritro.android.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Data Access Objectクラスのテンプレートです。
 * 
 */
public abstract class DaoTemplate {
	public static final String TAG = "DaoTemplate";
	
	// ====== メンバ変数 ======
	/** データ管理 */
	protected SQLiteDatabase mDatabase;
	/** DBHelper */
	protected SQLiteOpenHelper mDBHelper;
	
	// ====== コンストラクタ ======
	/**
	 * コンストラクタ
	 * @param context Context
	 */
	public DaoTemplate(Context context) {
		mDatabase = null;
		mDBHelper = null;
		// Runs during the base constructor, before subclass field initializers; the subclass must
		// assign mDBHelper here, or both open methods only log and leave mDatabase null.
		createDBHelper(context);
	}
	
	// ====== メンバ関数 ======
	//-------------------- データ取得系
	/**
	 * DBを書き込み可能でオープンします。
	 */
	public void openWrite() { 	
		if(mDBHelper == null) {
			Log.e(TAG, "DBHelperが設定されていません。");
			return;
		}
		mDatabase = mDBHelper.getWritableDatabase();
	}
	
	/**
	 * DBを読込み専用でオープンします。
	 */
	public void openRead() { 	
		if(mDBHelper == null) {
			Log.e(TAG, "DBHelperが設定されていません。");
			return;
		}
		mDatabase = mDBHelper.getReadableDatabase();
	}
	
	/**
	 * DBをクローズします。
	 */
	public void close() {
		if(mDatabase == null) {
			Log.e(TAG, "Databaseが設定されていません。");
			return;
		}
		mDatabase.close();
		// Clearing the handle makes later calls return their failure value instead of touching a
		// closed database.
		mDatabase = null;
	}
	
	/**
	 * レコードの取得を行います。
	 * @param dao DaoTableIntf
	 * @return Cursor
	 */
	public Cursor query(DaoTableIntf dao) {
		Cursor ret;
		
		ret = null;
		if(mDatabase == null) {
			Log.e(TAG, "Databaseが設定されていません。");
			return ret;
		}
		
		try {
			ret = dao.query(mDatabase);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * レコードの挿入を行います。
	 * @param dao DaoTableIntf
	 * @param recrod レコード
	 * @return 挿入結果、失敗したら-1
	 */
	public long insert(DaoTableIntf dao, RecordIntf recrod) {
		long ret;
		
		ret = -1;
		if(mDatabase == null) {
			Log.e(TAG, "Databaseが設定されていません。");
			return ret;
		}
		
		// setTransactionSuccessful is reached only if dao.insert does not throw, so endTransaction
		// in finally commits then and rolls back otherwise, leaving ret at -1.
		mDatabase.beginTransaction();
		try {
			ret = dao.insert(mDatabase, recrod);
			mDatabase.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
		    mDatabase.endTransaction();
		}
		return ret;
	}
	
	/**
	 * レコードの更新を行います。
	 * @param dao DaoTableIntf
	 * @param recrod レコード
	 * @return 成功したらtrue、失敗したらfalse
	 */
	public boolean update(DaoTableIntf dao, RecordIntf recrod) {
		boolean ret;
		
		ret = false;
		if(mDatabase == null) {
			Log.e(TAG, "Databaseが設定されていません。");
			return ret;
		}
		
		mDatabase.beginTransaction();
		try {
			dao.update(mDatabase, recrod);
			mDatabase.setTransactionSuccessful();
			// True means only that dao.update returned without throwing; it does not report how
			// many rows changed.
			ret = true;
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
		    mDatabase.endTransaction();
		}
		return ret;
	}
	
	/**
	 * レコードの削除を行います。
	 * @param dao DaoTableIntf
	 * @param primaryKey Primary Key
	 * @return 成功したらtrue、失敗したらfalse
	 */
	public boolean delete(DaoTableIntf dao, long primaryKey) {
		boolean ret;
		
		ret = false;
		if(mDatabase == null) {
			Log.e(TAG, "Databaseが設定されていません。");
			return ret;
		}
		
		mDatabase.beginTransaction();
		try {
			dao.delete(mDatabase, primaryKey);
			mDatabase.setTransactionSuccessful();
			// Same commit rule as update: a SQLiteException rolls back and leaves false.
			ret = true;
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
		    mDatabase.endTransaction();
		}
		return ret;
	}
	
	// ====== 抽象関数 ======
	/**
	 * DBHelper派生クラスインスタンス生成用の抽象関数です。
	 */
	protected abstract void createDBHelper(Context context);
}
