/*
 * Stores support chat messages in one SQLite table and reads them back per user id. Each public
 * method opens the database, runs one statement and closes it in finally, so no connection is kept
 * between calls. save writes the same columns that fromCursor reads back into a ChatMessage. Reads
 * filter on user_id and, for the two latest-message lookups, on type, ordering by time and then
 * row id.
 */
package com.tordelix.app.views.supportchat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The support chat history (table chat_message in chat_message.db), one list per chat user.
 */
public class ChatMessageDAO extends SQLiteOpenHelper {

    /**
     * fromCursor looks each column up by name, so the order here does not matter, but every column
     * it reads must be listed.
     */
    private static final String[] COLUMNS = {"_id", "user_id", "type", "status", "msg_from",
            "msg_to", "title", "content", "timemillis"};

    public ChatMessageDAO(Context context) {
        // Raising the version number from 1 makes the next open run onUpgrade, which drops all
        // stored messages.
        super(context, "chat_message.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // type and timemillis are NOT NULL, so a message with a null type is rejected on save.
        // insert then returns -1, and that value becomes the message's id.
        db.execSQL("CREATE TABLE chat_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, "
                + "type INTEGER NOT NULL, status INTEGER, msg_from TEXT, msg_to TEXT, title TEXT, "
                + "content TEXT, timemillis INTEGER NOT NULL);");
    }

    /**
     * Any version change drops the stored history.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS chat_message");
        // Leaves an empty table with the current schema.
        onCreate(db);
    }

    private ChatMessage fromCursor(Cursor cursor) {
        ChatMessage message = new ChatMessage();
        message.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        message.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
        message.setType(cursor.getInt(cursor.getColumnIndex("type")));
        message.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        message.setFrom(cursor.getString(cursor.getColumnIndex("msg_from")));
        message.setTo(cursor.getString(cursor.getColumnIndex("msg_to")));
        message.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        message.setContent(cursor.getString(cursor.getColumnIndex("content")));
        message.setTime(cursor.getLong(cursor.getColumnIndex("timemillis")));
        return message;
    }

    /**
     * selection uses ? placeholders filled from selectionArgs; a null limit returns every matching
     * row, and "1" returns only the first.
     */
    private List<ChatMessage> query(String selection, String[] selectionArgs, String orderBy, String limit) {
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // The first call may create or upgrade the database file through onCreate or
            // onUpgrade.
            db = getReadableDatabase();
            cursor = db.query("chat_message", COLUMNS, selection, selectionArgs, null, null, orderBy, limit);
            while (cursor.moveToNext()) {
                messages.add(fromCursor(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return messages;
    }

    /**
     * The user's messages, oldest first.
     */
    public List<ChatMessage> queryMessages(String userId) {
        // The _id tiebreak keeps messages stamped with the same millisecond in insertion order,
        // since AUTOINCREMENT ids only grow.
        return query("user_id=?", new String[]{userId}, "timemillis ASC, _id ASC", null);
    }

    /**
     * The user's latest agent notice (type 1), whose from names the agent that last served the
     * chat; null when there is none.
     */
    public ChatMessage queryLastMessage(String userId) {
        // Newest first with limit "1" keeps only the latest notice; among rows with equal times,
        // the later insert wins.
        List<ChatMessage> messages = query("user_id=? AND type=1", new String[]{userId},
                "timemillis DESC, _id DESC", "1");
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * The user's latest chat message (type 0), for the message center; null when there is none.
     */
    public ChatMessage findLatestByUid(String uid) {
        // The same newest-first lookup as queryLastMessage, restricted to type 0.
        List<ChatMessage> messages = query("user_id=? AND type=0", new String[]{uid},
                "timemillis DESC, _id DESC", "1");
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * Adds the message and sets its new row id on it.
     */
    public void save(ChatMessage message) {
        // _id is left out so SQLite assigns it; the keys must match the column names created in
        // onCreate.
        ContentValues values = new ContentValues();
        values.put("user_id", message.getUserId());
        values.put("type", message.getType());
        values.put("status", message.getStatus());
        values.put("msg_from", message.getFrom());
        values.put("msg_to", message.getTo());
        values.put("title", message.getTitle());
        values.put("content", message.getContent());
        values.put("timemillis", message.getTime());
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // insert returns the new row id, or -1 when the row could not be added.
            message.setId(db.insert("chat_message", null, values));
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes the stored row of the message (by its id).
     */
    public void delete(ChatMessage message) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // For a message with a null id, String.valueOf gives "null", which matches no integer
            // _id, so nothing is deleted.
            db.delete("chat_message", "_id=?", new String[]{String.valueOf(message.getId())});
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
