/*
 * Looks up address entries in the addresses table of addresses.db and returns them as AddressChild
 * objects. Each lookup opens the database through the inherited helper, runs one parameterised
 * query and maps rows with readChild. It closes the cursor and database in a finally block, so
 * they are released even when the query fails. SQLite errors are printed and swallowed, so callers
 * get an empty list or null instead of an exception.
 */
package com.tordelix.app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.tordelix.app.net.model.Address.AddressChild;

import java.util.ArrayList;
import java.util.List;

public class AddressDAO extends AddressDAOHelper {

    public AddressDAO(Context context) {
        // Version 1 means the helper's onUpgrade does not run until this number is raised.
        super(context, "addresses.db", null, 1);
    }

    /**
     * Copies only code, as the id, and name; parent_code is selected but never read.
     */
    private AddressChild readChild(Cursor cursor) {
        String code = cursor.getString(cursor.getColumnIndex("code"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        AddressChild child = new AddressChild();
        child.setId(code);
        child.setName(name);
        return child;
    }

    public List<AddressChild> findByParentCode(String parentCode) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<AddressChild> children = new ArrayList<AddressChild>();
        try {
            db = this.openDatabase();
            cursor = db.query("addresses", columns, "parent_code=?", new String[] { parentCode }, null, null, "code ASC");
            while (cursor.moveToNext()) {
                children.add(readChild(cursor));
            }
        }
        catch (SQLiteException e) {
            e.printStackTrace();
        }
        finally {
            this.closeCursor(cursor);
            this.closeDatabase(db);
        }
        // Holds whatever rows were read before any exception, so a failure partway through the
        // scan yields a partial list.
        return children;
    }

    public AddressChild findByCode(String code) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        AddressChild child = null;
        try {
            db = this.openDatabase();
            cursor = db.query("addresses", columns, "code=?", new String[] { code }, null, null, null);
            if (cursor.moveToFirst()) {
                child = readChild(cursor);
            }
        }
        catch (SQLiteException e) {
            e.printStackTrace();
        }
        finally {
            this.closeCursor(cursor);
            this.closeDatabase(db);
        }
        return child;
    }


}
