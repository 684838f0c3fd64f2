/*
 * Opens and creates the SQLite file that holds the addresses table, on behalf of subclasses, and
 * gives them null-tolerant helpers to close cursors and connections.
 */
package com.tordelix.app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class AddressDAOHelper extends SQLiteOpenHelper {

    protected Context context;

    /**
     * Column order used by subclass queries; _id is left out, so rows expose only code,
     * parent_code and name.
     */
    public static final String[] columns = new String[] { "code", "parent_code", "name" };

    public AddressDAOHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    public SQLiteDatabase openDatabase() {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        }
        catch (SQLiteException e) {
            e.printStackTrace();
        }
        // Falls back to getWritableDatabase when opening for reading threw; an exception from that
        // second call propagates to the caller.
        return (db != null) ? db : this.getWritableDatabase();
    }

    protected void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    protected void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT NOT NULL, parent_code TEXT NOT NULL, name TEXT NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version bump drops the table and recreates it empty, discarding every stored
        // address.
        db.execSQL("DROP TABLE IF EXISTS addresses");
        this.onCreate(db);
    }

}
