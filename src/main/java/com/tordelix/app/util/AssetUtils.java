/*
 * Copies files from the app's assets into a directory on the file system, keeping each asset's
 * relative path under fsRoot. copyAssetOrFolder decides whether a path is a file or a folder by
 * trying to open it, and copyAssetFolder recurses through folder listings the same way. Copied
 * files and their directories are made readable by all users, and directories are made
 * traversable. hasAddresses checks whether the address table has any entries under the parent code
 * "0".
 */
package com.tordelix.app.util;

import android.annotation.TargetApi;
import android.content.Context;

import com.tordelix.app.dao.AddressDAO;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    /**
     * True as soon as one row has the parent code "0".
     */
    public static boolean hasAddresses(Context context) {
        AddressDAO addressDAO = new AddressDAO(context);
        if (addressDAO.findByParentCode("0").size() > 0) {
            return true;
        }
        return false;

    }

    @TargetApi(9)
    public static boolean copyAsset(Context context, String assetPath, String fsRoot) {

        InputStream in = null;
        FileOutputStream out = null;

        try {
            in = context.getAssets().open(assetPath);

            File newFile = new File(fsRoot
                    + File.separator + assetPath);
            File parentDir = newFile.getParentFile();

            // mkdirs also creates any missing ancestor directories of the target.
            if (!parentDir.exists()) parentDir.mkdirs();

            parentDir.setReadable(true, false);
            // Execute permission on a directory is what lets other users enter it to read the
            // file.
            parentDir.setExecutable(true, false);

            out = new FileOutputStream(newFile.getPath());
            int read;

            byte[] buffer = new byte[10240];
            // The loop stops when read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            newFile.setReadable(true, false);

            out.close();
            in.close();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // On failure a partly written file may remain at the target path.
            return false;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    @TargetApi(9)
    public static void copyAssetFolder(Context context, String assetPath, String fsRoot) {
        try {
            File folder = new File(fsRoot + File.separator + assetPath);
            if (!folder.exists()) {
                if (!folder.isDirectory()) folder.mkdirs();
            }

            folder.setReadable(true, false);
            folder.setExecutable(true, false);

            // list gives only the names of direct children, so nested folders are reached through
            // the recursive call.
            for (String file : context.getAssets().list(assetPath)) {
                String path = assetPath + File.separator + file;

                // An entry that can be opened is a file; otherwise treat it as a folder.
                try {
                    InputStream in = context.getAssets().open(path);
                    in.close();
                    copyAsset(context, path, fsRoot);
                } catch (Exception e) {
                    // Any exception from open is taken to mean a folder; for example "fonts/a.ttf"
                    // opens and is copied, while "fonts/sub" fails and is descended into.
                    copyAssetFolder(context, path, fsRoot);
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * A path that opens is copied as a single file, and one that fails is copied as a folder.
     */
    public static void copyAssetOrFolder(Context context, String assetPath, String fsRoot) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            in.close();
            copyAsset(context, assetPath, fsRoot);
        } catch (IOException e) {
            copyAssetFolder(context, assetPath, fsRoot);
        }

    }



}
