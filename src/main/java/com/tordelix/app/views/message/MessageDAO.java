package com.tordelix.app.views.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.tordelix.app.net.model.Message;
import com.tordelix.app.net.model.Message;
import com.tordelix.app.util.ArraysUtils;

public class MessageDAO
        extends MessageDAOHelper {
    public MessageDAO(Context context) {
        super(context, "message.db", null, 1);
    }

    private ContentValues toContentValues(Message message) {
        ContentValues values = new ContentValues();
        values.put("msg_id", message.getMsgId());
        values.put("timemillis", Long.valueOf(message.getCreatedTimeMillis()));
        values.put("type", message.getType().flag);
        values.put("status", Integer.valueOf(message.getStatus()));
        values.put("link", message.getLink());
        values.put("sender_id", message.getSenderId());
        values.put("sender_name", message.getSenderName());
        values.put("receiver_id", message.getReceiverId());
        values.put("receiver_name", message.getReceiverName());
        values.put("read", Integer.valueOf(message.getRead()));
        values.put("title", message.getTitle());
        values.put("centent", message.getContent());
        values.put("image", ArraysUtils.join(message.getImage()));
        return values;
    }

    private Message fromCursor(Cursor cursor) {
        Integer id = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
        String msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
        long timeMillis = cursor.getLong(cursor.getColumnIndex("timemillis"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        String link = cursor.getString(cursor.getColumnIndex("link"));
        String senderId = cursor.getString(cursor.getColumnIndex("sender_id"));
        String senderName = cursor.getString(cursor.getColumnIndex("sender_name"));
        String receiverId = cursor.getString(cursor.getColumnIndex("receiver_id"));
        String receiverName = cursor.getString(cursor.getColumnIndex("receiver_name"));
        int read = cursor.getInt(cursor.getColumnIndex("read"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String content = cursor.getString(cursor.getColumnIndex("centent"));
        String image = cursor.getString(cursor.getColumnIndex("image"));
        Message message = new Message();
        message.setId(id);
        message.setMsgId(msgId);
        message.setType(Message.MessageType.rawFromValue(type));
        message.setCreatedTimeMillis(timeMillis);
        message.setStatus(status);
        message.setLink(link);
        message.setSenderId(senderId);
        message.setSenderName(senderName);
        message.setReceiverId(receiverId);
        message.setReceiverName(receiverName);
        message.setRead(read);
        message.setTitle(title);
        message.setContent(content);
        message.setImage(ArraysUtils.split(image));
        return message;
    }

    private Message insert(Message message) {
        if (message.getType() == null) {
            throw new IllegalStateException("Attempting to create a message with an empty type");
        }
        ContentValues values = toContentValues(message);
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            long rowId = database.insertOrThrow("message", null, values);
            Message saved = new Message();
            saved.setId((int) rowId);
            saved.setMsgId(message.getMsgId());
            saved.setCreatedTimeMillis(message.getCreatedTimeMillis());
            saved.setType(message.getType());
            saved.setStatus(message.getStatus());
            saved.setLink(message.getLink());
            saved.setSenderId(message.getSenderId());
            saved.setSenderName(message.getSenderName());
            saved.setReceiverId(message.getReceiverId());
            saved.setReceiverName(message.getReceiverName());
            saved.setRead(message.getRead());
            saved.setTitle(message.getTitle());
            saved.setContent(message.getContent());
            saved.setImage(message.getImage());
            return saved;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeDatabase(database);
        }
    }

    private Message update(Message message) {
        if (message.getType() == null) {
            throw new IllegalStateException("Attempting to create a message with an empty type");
        }
        ContentValues values = toContentValues(message);
        Integer id = message.getId();
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            // a message without a local id was matched by its msg_id in save()
            if (id != null) {
                database.update("message", values, "_id = ?", new String[]{id.toString()});
            } else {
                database.update("message", values, "msg_id = ?", new String[]{message.getMsgId()});
            }
            Message saved = new Message();
            if (id != null) {
                saved.setId(id);
            }
            saved.setMsgId(message.getMsgId());
            saved.setCreatedTimeMillis(message.getCreatedTimeMillis());
            saved.setType(message.getType());
            saved.setStatus(message.getStatus());
            saved.setLink(message.getLink());
            saved.setSenderId(message.getSenderId());
            saved.setSenderName(message.getSenderName());
            saved.setReceiverId(message.getReceiverId());
            saved.setReceiverName(message.getReceiverName());
            saved.setRead(message.getRead());
            saved.setTitle(message.getTitle());
            saved.setContent(message.getContent());
            saved.setImage(message.getImage());
            return saved;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeDatabase(database);
        }
    }

    public Message findByMsgId(String msgId) {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = getDatabase();
            cursor = database.query("message", COLUMNS, "msg_id=?", new String[]{msgId}, null, null, null);
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeCursor(cursor);
            closeDatabase(database);
        }
    }

    public Message findLatestByType(Message.MessageType type) {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = getDatabase();
            cursor = database.query("message", COLUMNS, "type=?", new String[]{String.valueOf(type.flag)}, null, null, "timemillis DESC", "1");
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
                return fromCursor(cursor);
            }
            return null;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeCursor(cursor);
            closeDatabase(database);
        }
    }

    public void deleteByType(Message.MessageType type) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.delete("message", "type = ?", new String[]{String.valueOf(type.flag)});
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeDatabase(database);
        }
    }

    public Message save(Message message) {
        if ((message.getId() == null) && ((message.getMsgId() == null) || (findByMsgId(message.getMsgId()) == null))) {
            return insert(message);
        }
        return update(message);
    }
}
