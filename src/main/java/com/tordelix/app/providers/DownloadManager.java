package com.tordelix.app.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.tordelix.app.TordeLixApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's own download manager, with the API of the platform one: enqueue a Request, follow it
 * through query(Query) (columns "_id", "status", "local_uri", "uri", "title", "media_type"), remove
 * it. Each download runs over HTTP on its own thread into the request's destination file; the
 * records are kept in downloads.db. When a download ends (successfully or not) the app gets the
 * broadcast "<package>.action.DOWNLOAD_COMPLETE" with the download's id in "extra_download_id".
 * Downloads go over any network and show no notification or download list.
 */
public class DownloadManager {

    /** Waiting to start. */
    private static final int STATUS_PENDING = 1;
    private static final int STATUS_RUNNING = 2;
    private static final int STATUS_SUCCESSFUL = 8;
    private static final int STATUS_FAILED = 16;

    private static final String[] COLUMNS = {"_id", "status", "local_uri", "uri", "title", "media_type"};

    private static DownloadsHelper helper;

    private final String packageName;

    /**
     * The records live in the app's own database, so the resolver is not needed; packageName
     * receives the completion broadcasts.
     */
    public DownloadManager(ContentResolver resolver, String packageName) {
        this.packageName = packageName;
    }

    private static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            helper = new DownloadsHelper(TordeLixApplication.getInstance());
        }
        return helper.getWritableDatabase();
    }

    /**
     * Records the request and starts downloading it. Returns the download's id.
     */
    public long enqueue(Request request) {
        ContentValues values = new ContentValues();
        values.put("uri", request.uri.toString());
        values.put("local_uri", request.destinationUri != null ? request.destinationUri.toString() : null);
        values.put("title", request.title != null ? request.title.toString() : null);
        values.put("media_type", request.mimeType);
        values.put("status", STATUS_PENDING);
        final long id = getDatabase().insert("downloads", null, values);
        final String url = request.uri.toString();
        final File file = new File(request.destinationUri.getPath());
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(id, url, file);
            }
        }, "download-" + id).start();
        return id;
    }

    /**
     * Forgets the downloads and deletes their files. Returns how many were known.
     */
    public int remove(long... ids) {
        int removed = 0;
        for (long id : ids) {
            String localUri = null;
            Cursor cursor = getDatabase().query("downloads", COLUMNS, "_id=?",
                    new String[]{String.valueOf(id)}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    localUri = cursor.getString(cursor.getColumnIndex("local_uri"));
                }
            } finally {
                cursor.close();
            }
            removed += getDatabase().delete("downloads", "_id=?", new String[]{String.valueOf(id)});
            if (localUri != null) {
                new File(Uri.parse(localUri).getPath()).delete();
            }
        }
        return removed;
    }

    /**
     * The downloads the query selects (all of them without a filter). The caller closes the cursor.
     */
    public Cursor query(Query query) {
        String selection = null;
        String[] selectionArgs = null;
        if (query.ids != null) {
            StringBuilder builder = new StringBuilder("_id IN (");
            selectionArgs = new String[query.ids.length];
            for (int i = 0; i < query.ids.length; i++) {
                builder.append(i == 0 ? "?" : ",?");
                selectionArgs[i] = String.valueOf(query.ids[i]);
            }
            selection = builder.append(")").toString();
        }
        return getDatabase().query("downloads", COLUMNS, selection, selectionArgs, null, null, "_id ASC");
    }

    /**
     * Runs on the download's thread. A download removed meanwhile is not brought back: the status
     * update then changes no row.
     */
    private void download(long id, String url, File file) {
        setStatus(id, STATUS_RUNNING);
        int status = STATUS_FAILED;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            if (connection.getResponseCode() / 100 == 2) {
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                status = STATUS_SUCCESSFUL;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (status != STATUS_SUCCESSFUL) {
            file.delete();
        }
        if (setStatus(id, status) > 0) {
            Intent intent = new Intent(packageName + ".action.DOWNLOAD_COMPLETE");
            intent.setPackage(packageName);
            intent.putExtra("extra_download_id", id);
            TordeLixApplication.getInstance().sendBroadcast(intent);
        } else {
            file.delete();
        }
    }

    private int setStatus(long id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        return getDatabase().update("downloads", values, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * One file to download.
     */
    public static class Request {
        private final Uri uri;
        private Uri destinationUri;
        private CharSequence title;
        private String mimeType;

        public Request(Uri uri) {
            this.uri = uri;
        }

        /**
         * The file:// uri the download is written to.
         */
        public Request setDestinationUri(Uri uri) {
            this.destinationUri = uri;
            return this;
        }

        public Request setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Request setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /**
         * Kept for the platform API; this manager downloads over any network.
         */
        public Request setAllowedNetworkTypes(int flags) {
            return this;
        }

        /**
         * Kept for the platform API; this manager shows no notification.
         */
        public Request setShowRunningNotification(boolean show) {
            return this;
        }

        /**
         * Kept for the platform API; this manager has no download list.
         */
        public Request setVisibleInDownloadsUi(boolean isVisible) {
            return this;
        }
    }

    /**
     * Selects downloads for query(Query).
     */
    public static class Query {
        private long[] ids;

        public Query setFilterById(long... ids) {
            this.ids = ids;
            return this;
        }
    }

    private static class DownloadsHelper extends SQLiteOpenHelper {

        DownloadsHelper(Context context) {
            super(context, "downloads.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, "
                    + "local_uri TEXT, title TEXT, media_type TEXT, status INTEGER NOT NULL);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS downloads");
            onCreate(db);
        }
    }
}
