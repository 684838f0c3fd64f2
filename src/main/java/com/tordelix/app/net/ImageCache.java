/*
 * Stores image bytes as files in an image folder under the external cache directory, or under the
 * internal one when external is unavailable; each file is named by the hex hash of a string key.
 * One instance is created lazily, the directory path is a static field set by its constructor, and
 * every instance method synchronizes on that instance. put writes a file unless free external
 * storage is under 20 MB. get and getFile create the folder if it is missing, and on a hit they
 * update the file's modification time. A miss or a read error gives null.
 */
package com.tordelix.app.net;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.tordelix.app.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCache {

    private final static String TAG = ImageCache.class.getSimpleName();
    private static int minFreeSpace = 10;
    private static ImageCache instance = null;
    private static String cacheDir;

    private ImageCache(Context ctx) {
        // The path is fixed by the first construction, and the Context is used only here.
        cacheDir = ctx.getExternalCacheDir() != null ? ctx.getExternalCacheDir() + File.separator + "image" : ctx.getCacheDir() + File.separator + "image";

    }

    /**
     * Always measures external storage, whichever directory is used. For example, 5,000 free
     * blocks of 4096 bytes is 20,480,000 bytes, which is 19.53 and is truncated to 19 MB.
     */
    private synchronized int availableSpaceMb() {
        StatFs s = new StatFs(Environment.getExternalStorageDirectory().getPath());
        double sdAvailSize = (double) s.getAvailableBlocks() * (double) s.getBlockSize();
        double megAvailable = sdAvailSize / 1048576;
        return (int) megAvailable;
    }

    public static synchronized ImageCache getInstance(Context ctx) {
        if (null == instance) {
            instance = new ImageCache(ctx);
        }
        return instance;
    }

    /**
     * Gives the key's String hashCode as unsigned hex, so "a" (hash 97) maps to "61" and a
     * negative hash gives eight digits.
     */
    public static String hashKey(String key) {
        return Integer.toHexString(key.hashCode());
    }

    /**
     * Marks the file as just used by setting its modification time to now.
     */
    private synchronized void touchFile(String filePath, String fileName) {
        File file = new File(filePath, fileName);
        file.setLastModified(System.currentTimeMillis());
    }

    private synchronized void writeFile(String key, byte[] data) {
        if (null == data) {
            if (LogUtil.DEBUG) Log.w(TAG, " trying to save null image file");
            return;
        }

        // A value of 20 means a write needs at least 20 MB free.
        int filesize = 20;
        if (filesize > availableSpaceMb()) {
            if (LogUtil.DEBUG) Log.w(TAG, "Low free space onsd, do not cache");
            return;
        }

        String fileName = ImageCache.hashKey(key);
        // Only get and getFile create the folder, so a write made before either has run finds no
        // folder and is dropped with a FileNotFoundException log.
        File file = new File(cacheDir + File.separator + fileName);
        FileOutputStream outputStream = null;
        try {
            // If the file already exists, createNewFile leaves it alone and the FileOutputStream
            // truncates and overwrites it.
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(data);
            outputStream.close();
        } catch (FileNotFoundException e) {
            if (LogUtil.DEBUG) Log.w(TAG, "FileNotFoundException");
        } catch (IOException e) {
            if (LogUtil.DEBUG) Log.w(TAG, "IOException");
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            // A partly written file is removed so that a later get cannot return truncated data.
            file.delete();
        }
    }

    public synchronized void put(String key, byte[] data) {
        writeFile(key, data);
    }


    public synchronized File getFile(String key) {
        String fileName = ImageCache.hashKey(key);
        File cacheDirFiles = new File(cacheDir);
        if (!cacheDirFiles.exists()) cacheDirFiles.mkdirs();

        File file = new File(cacheDir + File.separator + fileName);
        if (file.exists()) {
            touchFile(cacheDir, fileName);
            return file;
        }
        return null;
    }

    public synchronized byte[] get(String key) {
        String fileName = ImageCache.hashKey(key);
        File cacheDirFiles = new File(cacheDir);
        if (!cacheDirFiles.exists()) cacheDirFiles.mkdirs();

        File file = new File(cacheDir + File.separator + fileName);
        if (file.exists()) {
            touchFile(cacheDir, fileName);
            byte[] data = null;
            FileInputStream input = null;
            try {
                // The array is sized from the file length, and the bytes are read with a single
                // read call.
                data = new byte[(int) file.length()];
                input = new FileInputStream(file);
                input.read(data);
                input.close();
                return data;
            } catch (IOException e) {
                e.printStackTrace();
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return null;
    }

}
