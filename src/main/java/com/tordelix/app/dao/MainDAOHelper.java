/*
 * Manages the SQLite database holding the server_address table, where each server has two host and
 * port pairs and a default flag. On a fresh install onCreate builds the table and fills it from
 * the default_servers string array resource. On a version bump onUpgrade records the old version,
 * drops the table and calls onCreate, which then skips the seeding. openDatabase and the close
 * helpers are shared with subclasses for their own queries.
 */
package com.tordelix.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.tordelix.app.R;
import com.tordelix.app.util.Utils;

public abstract class MainDAOHelper extends SQLiteOpenHelper {

    protected Context context;

    public static final String[] columns = new String[] { "_id", "name", "api1Host", "api1Port", "api2Host", "api2Port", "isDefault" };

    /**
     * Null until onUpgrade runs on this instance; onCreate reads it to tell a fresh install from a
     * rebuild.
     */
    private Integer upgradedFrom = null;

    public MainDAOHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    private void insertDefaultServers(SQLiteDatabase db) {
        String[] defaultServers = context.getResources().getStringArray(R.array.default_servers);
        for (String def : defaultServers) {
            // Each entry must split into at least six fields: name, first host, first port, second
            // host, second port and a numeric flag; a non-numeric port or flag throws
            // NumberFormatException.
            String[] parts = Utils.split(def);
            ContentValues values = new ContentValues();
            values.put("name", parts[0]);
            values.put("api1Host", parts[1]);
            values.put("api1Port", Integer.valueOf(parts[2]));
            values.put("api2Host", parts[3]);
            values.put("api2Port", Integer.valueOf(parts[4]));
            // Any flag above zero stores true, so "1" gives true and "0" gives false.
            values.put("isDefault", Boolean.valueOf(Integer.valueOf(parts[5]) > 0));
            db.insert("server_address", null, values);
        }
    }

    public SQLiteDatabase openDatabase() {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        }
        catch (SQLiteException e) {
            e.printStackTrace();
        }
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
        db.execSQL("CREATE TABLE server_address (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, api1Host TEXT NOT NULL, api1Port INTEGER NOT NULL, api2Host TEXT NOT NULL, api2Port INTEGER NOT NULL, isDefault INTEGER NOT NULL);");
        // default servers are only inserted on a fresh install, not after an upgrade
        if (upgradedFrom == null) {
            this.insertDefaultServers(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Set before the onCreate call below, so the rebuilt table stays empty after an upgrade.
        upgradedFrom = oldVersion;
        db.execSQL("DROP TABLE IF EXISTS server_address");
        this.onCreate(db);
    }

}
