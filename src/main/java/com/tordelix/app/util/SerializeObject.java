/*
 * Stores strings as UTF-8 files directly under getFilesDir(), one file per name. read and write
 * are synchronized on the class, so calls from different threads run one at a time, and the five
 * other public methods only forward to them. write stages the bytes in a sibling ".tmp" file and
 * renames it over the target. closeQuietly releases the streams on every path without letting a
 * close failure escape.
 */
package com.tordelix.app.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps text (the callers store JSON) in files of the app's private files directory. Reading a
 * missing or unreadable file gives null; writing null deletes the file.
 */
public class SerializeObject {

    public static synchronized String read(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        // Having no stored file is the normal empty case and gives null without logging anything.
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // The whole file is gathered before decoding, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Writes to a temporary file first and renames it, so a failed write keeps the old content.
     */
    public static synchronized void write(Context context, String data, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (data == null) {
            // The result of the delete is ignored, and any leftover .tmp file for this name is not
            // touched.
            file.delete();
            return;
        }
        File temp = new File(context.getFilesDir(), fileName + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(data.getBytes("UTF-8"));
            out.close();
            // Closing before the rename puts all the bytes into temp first, and nulling the stream
            // stops the finally block from closing it again.
            out = null;
            if (!temp.renameTo(file)) {
                // A failed rename leaves the old file as it was and is not reported to the caller.
                temp.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
        } finally {
            closeQuietly(out);
        }
    }

    public static String readString(Context context, String fileName) {
        return read(context, fileName);
    }

    public static String load(Context context, String fileName) {
        return read(context, fileName);
    }

    public static void writeString(Context context, String data, String fileName) {
        write(context, data, fileName);
    }

    public static void saveString(Context context, String data, String fileName) {
        write(context, data, fileName);
    }

    public static void save(Context context, String data, String fileName) {
        write(context, data, fileName);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
