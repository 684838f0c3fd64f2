package com.tordelix.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tordelix.app.dao.exception.DuplicateServerAddressNameException;
import com.tordelix.app.dao.exception.InvalidServerAddressNameException;
import com.tordelix.app.dao.model.ServerAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * The developer server addresses (table server_address). api1 host and port are the API host
 * (ServerAddress address and port), api2 host and port the web host (description and weight), and
 * isDefault marks the selected row (enabled).
 */
public class ServerAddressDAO extends MainDAOHelper {

    public ServerAddressDAO(Context context) {
        // Raising the version runs onUpgrade, which drops every stored address.
        super(context, "main.db", null, 1);
    }

    private ServerAddress readAddress(Cursor cursor) {
        ServerAddress address = new ServerAddress();
        address.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        address.setName(cursor.getString(cursor.getColumnIndex("name")));
        address.setAddress(cursor.getString(cursor.getColumnIndex("api1Host")));
        address.setPort(cursor.getInt(cursor.getColumnIndex("api1Port")));
        address.setDescription(cursor.getString(cursor.getColumnIndex("api2Host")));
        address.setWeight(cursor.getInt(cursor.getColumnIndex("api2Port")));
        address.setEnabled(cursor.getInt(cursor.getColumnIndex("isDefault")) != 0);
        return address;
    }

    private ContentValues toContentValues(ServerAddress address) {
        ContentValues values = new ContentValues();
        values.put("name", address.getName());
        values.put("api1Host", address.getAddress());
        values.put("api1Port", address.getPort());
        values.put("api2Host", address.getDescription());
        values.put("api2Port", address.getWeight());
        values.put("isDefault", address.getEnabled() ? 1 : 0);
        return values;
    }

    /**
     * Rows matching the selection, in id order.
     */
    private List<ServerAddress> query(String selection, String[] selectionArgs) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ServerAddress> addresses = new ArrayList<ServerAddress>();
        try {
            db = this.openDatabase();
            cursor = db.query("server_address", columns, selection, selectionArgs, null, null, "_id ASC");
            while (cursor.moveToNext()) {
                addresses.add(readAddress(cursor));
            }
        } finally {
            this.closeCursor(cursor);
            this.closeDatabase(db);
        }
        return addresses;
    }

    public List<ServerAddress> getAll() {
        return query(null, null);
    }

    /**
     * The selected address (isDefault set), or null when no row is selected.
     */
    public ServerAddress getSelectedAddress() {
        List<ServerAddress> addresses = query("isDefault<>0", null);
        return addresses.isEmpty() ? null : addresses.get(0);
    }

    public ServerAddress getCurrentAddress() {
        return getSelectedAddress();
    }

    /**
     * null when no row has the id.
     */
    public ServerAddress findById(long id) {
        List<ServerAddress> addresses = query("_id=?", new String[] { String.valueOf(id) });
        return addresses.isEmpty() ? null : addresses.get(0);
    }

    /**
     * Throws InvalidServerAddressNameException for an empty or blank name and
     * DuplicateServerAddressNameException when another row (other than excludedId) has the name.
     */
    private void checkName(SQLiteDatabase db, String name, long excludedId) {
        if (name == null || TextUtils.isEmpty(name.trim())) {
            throw new InvalidServerAddressNameException("Server address name is empty");
        }
        Cursor cursor = null;
        try {
            cursor = db.query("server_address", new String[] { "_id" }, "name=? AND _id<>?",
                    new String[] { name, String.valueOf(excludedId) }, null, null, null);
            if (cursor.moveToFirst()) {
                throw new DuplicateServerAddressNameException("Server address name already exists: " + name);
            }
        } finally {
            this.closeCursor(cursor);
        }
    }

    /**
     * Adds the address and sets its new id on it. Returns the id.
     */
    public long insert(ServerAddress address) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            checkName(db, address.getName(), -1L);
            long id = db.insert("server_address", null, toContentValues(address));
            address.setId(id);
            return id;
        } finally {
            this.closeDatabase(db);
        }
    }

    /**
     * Stores every field of the row with the address's id. The name is checked as in insert.
     */
    public void update(ServerAddress address) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            checkName(db, address.getName(), address.getId());
            db.update("server_address", toContentValues(address), "_id=?",
                    new String[] { String.valueOf(address.getId()) });
        } finally {
            this.closeDatabase(db);
        }
    }

    public void delete(ServerAddress address) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.delete("server_address", "_id=?", new String[] { String.valueOf(address.getId()) });
        } finally {
            this.closeDatabase(db);
        }
    }
}
