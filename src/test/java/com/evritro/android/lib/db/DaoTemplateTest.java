/*
 * Runs DaoTemplate against a real SQLite database under Robolectric, using a one-table schema
 * defined here. NoteDao supplies the open helper, NoteTable supplies the SQL and the insert,
 * update, delete and query steps the template calls, and Note is the row record. The tests check
 * the insert, query, update and delete round trip, that the data survives a close and reopen, and
 * that failures are reported rather than thrown. These failures include calls made before opening
 * or after closing and statements that break a constraint.
 */
package com.evritro.android.lib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTemplateTest {

	/** The caller's table: one name per row, keyed by _id. */
	static class NoteTable implements TableIntf, DaoTableIntf {
		/**
		 * _id is the primary key and name is not null; these two constraints are what the failure
		 * test trips.
		 */
		public String getCreateQuery() { return "create table note (_id integer primary key, name text not null)"; }
		public String getDropQuery() { return "drop table if exists note"; }
		public String getSelectQuery() { return "select _id, name from note order by _id"; }
		public String[] getInsertBindItem() { return new String[] { "_id", "name" }; }
		public String getInsertQuery() { return "insert into note (_id, name) values (?, ?)"; }
		public String getUpdateQuery() { return "update note set name = ? where _id = ?"; }
		public void setData(Cursor c) { }
		/**
		 * Reads column 0 as the id and column 1 as the name, matching the column order of the
		 * select.
		 */
		public Object makeData(Cursor c) { return new Note(c.getLong(0), c.getString(1)); }

		public String getCreateSQL() { return getCreateQuery(); }
		public String getDropSQL() { return getDropQuery(); }
		public Cursor query(SQLiteDatabase db) { return db.rawQuery(getSelectQuery(), null); }
		public long insert(SQLiteDatabase db, RecordIntf unit) {
			// insertOrThrow throws an SQLException on a duplicate _id instead of returning -1, so
			// a failed insert reaches the template as an exception.
			return db.insertOrThrow("note", null, unit.getInsertContentValues());
		}
		public void update(SQLiteDatabase db, RecordIntf unit) {
			Note n = (Note) unit;
			// The binds go name first, then _id, matching the order of the placeholders. A null
			// name breaks the not-null constraint and makes execSQL throw.
			db.execSQL(getUpdateQuery(), new Object[] { n.name, n.id });
		}
		public void delete(SQLiteDatabase db, long primaryKey) {
			// Deleting a key that is not present just affects zero rows; the count is not
			// returned.
			db.delete("note", "_id = ?", new String[] { String.valueOf(primaryKey) });
		}
	}

	static class Note implements RecordIntf {
		long id;
		String name;
		Note(long id, String name) { this.id = id; this.name = name; }
		public void setData(Cursor cur) { id = cur.getLong(0); name = cur.getString(1); }
		public Object[] makeData(Cursor cur) { return new Object[] { cur.getLong(0), cur.getString(1) }; }
		public ContentValues getInsertContentValues() {
			ContentValues v = new ContentValues();
			// The _id is supplied explicitly, and SQLite uses an integer primary key as the rowid,
			// so inserting id 1 yields row id 1.
			v.put("_id", id);
			v.put("name", name);
			return v;
		}
		public ContentValues getUpdateContentValues() { return getInsertContentValues(); }
	}

	static class NoteDao extends DaoTemplate {
		NoteDao(Context context) { super(context); }
		@Override
		protected void createDBHelper(Context context) {
			final NoteTable table = new NoteTable();
			// Database version 1. onUpgrade drops and recreates the table, so an upgrade discards
			// all rows.
			mDBHelper = new SQLiteOpenHelper(context, "notes.db", null, 1) {
				public void onCreate(SQLiteDatabase db) { db.execSQL(table.getCreateSQL()); }
				public void onUpgrade(SQLiteDatabase db, int o, int n) {
					db.execSQL(table.getDropSQL());
					onCreate(db);
				}
			};
		}
	}

	private static String names(Cursor c) {
		StringBuilder sb = new StringBuilder();
		// Drains the cursor in order and then closes it, producing for example
		// "1=Fool;2=Magician;".
		while (c.moveToNext()) {
			Note n = (Note) new NoteTable().makeData(c);
			sb.append(n.id).append('=').append(n.name).append(';');
		}
		c.close();
		return sb.toString();
	}

	@Test
	public void createInsertQueryUpdateDelete() {
		NoteDao dao = new NoteDao(RuntimeEnvironment.getApplication());
		NoteTable table = new NoteTable();
		// The template needs an open connection before insert or query, and openWrite gives one
		// that serves both.
		dao.openWrite();

		assertEquals(1, dao.insert(table, new Note(1, "Fool")));
		assertEquals(2, dao.insert(table, new Note(2, "Magician")));
		assertEquals("1=Fool;2=Magician;", names(dao.query(table)));

		assertTrue(dao.update(table, new Note(2, "High Priestess")));
		assertTrue(dao.delete(table, 1));
		assertEquals("2=High Priestess;", names(dao.query(table)));
		dao.close();

		// the data outlives the connection
		dao.openRead();
		// A fresh read-only connection still sees the update and the delete, so they were written
		// to the database file.
		assertEquals("2=High Priestess;", names(dao.query(table)));
		dao.close();
	}

	@Test
	public void failuresAreReportedAndRolledBack() {
		NoteDao dao = new NoteDao(RuntimeEnvironment.getApplication());
		NoteTable table = new NoteTable();

		// nothing opened yet
		assertEquals(-1, dao.insert(table, new Note(1, "Fool")));
		// Before any open, the template returns null for a query and -1 for an insert instead of
		// throwing.
		assertNull(dao.query(table));

		dao.openWrite();
		assertEquals(1, dao.insert(table, new Note(1, "Fool")));
		// a duplicate key and a null name both fail inside the transaction
		assertEquals(-1, dao.insert(table, new Note(1, "Magician")));
		// Update reports false when the statement throws. The query that follows still shows only
		// "Fool", so neither failed call changed the table.
		assertFalse(dao.update(table, new Note(1, null)));
		assertEquals("1=Fool;", names(dao.query(table)));

		dao.close();
		// After close, update returns false instead of throwing.
		assertFalse(dao.update(table, new Note(1, "Magician")));
	}
}
