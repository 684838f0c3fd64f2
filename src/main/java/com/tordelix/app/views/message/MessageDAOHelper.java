/*
 * Abstract SQLite helper that owns the schema of a single message table, for subclasses to build
 * data access on. onCreate creates the table. onUpgrade drops the table and then calls onCreate,
 * so every version change starts from an empty table. getDatabase hands out a connection, and the
 * close helpers accept null.
 */
package com.tordelix.app.views.message;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class MessageDAOHelper extends SQLiteOpenHelper {
	/**
	 * NOTE: DO NOT forget to update the sql in onCreate method
	 */
	public static final String[] COLUMNS = {"_id", "msg_id", "timemillis", "type",
			"status", "link", "sender_id", "sender_name", "receiver_id",
			"receiver_name", "read", "title", "centent", "image" };

	/**
	 * Set only by onUpgrade, to the version being replaced; stays null when no upgrade has run.
	 */
	private Integer oldVersion = null;

	public MessageDAOHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	protected Context context;

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(
                "CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT, timemillis LONG NOT NULL, type TEXT NOT NULL, status INTEGER, link TEXT, sender_id TEXT, sender_name TEXT, receiver_id TEXT, receiver_name TEXT, read INTEGER, title TEXT, centent TEXT, image TEXT);");
	}

	public SQLiteDatabase getDatabase() {
		SQLiteDatabase db = null;
		try {
			// If opening for reading throws SQLiteException, the error is printed and db stays
			// null, so the writable open below is tried instead.
			db = this.getReadableDatabase();
		} catch (SQLiteException ex) {
			ex.printStackTrace();
		}
		if (db == null) {
			db = this.getWritableDatabase();
		}
		return db;
	}

	protected void closeCursor(Cursor cursor) {
		if (null != cursor) {
			cursor.close();
		}
	}

	protected void closeDatabase(SQLiteDatabase db) {
		if (null != db) {
			db.close();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		this.oldVersion = oldVersion;
		// Dropping the table discards every stored row, whatever the old and new versions are.
		db.execSQL("DROP TABLE IF EXISTS message");

		onCreate(db);
	}

}
