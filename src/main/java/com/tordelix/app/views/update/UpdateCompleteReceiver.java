/*
 * Reacts to download-complete broadcasts for the app's own APK. onReceive compares the broadcast's
 * download id with the one NewVersionActivity stored in pref.apk_download_id. On a match,
 * openCompletedDownload reads the provider row and hands a finished file to the package installer;
 * downloads with other ids are ignored.
 */
package com.tordelix.app.views.update;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.tordelix.app.R;
import com.tordelix.app.providers.DownloadManager;
import com.tordelix.app.util.ConfigHelp;

public class UpdateCompleteReceiver extends BroadcastReceiver {

    private void openCompletedDownload(Context context, Intent intent) {
        long completeDownloadId = intent.getLongExtra("extra_download_id", 0);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(completeDownloadId);
        DownloadManager dm2 = new DownloadManager(context.getContentResolver(), context.getPackageName());
        Cursor cursor = dm2.query(query);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Only status 8 with a non-null local_uri launches the installer. Other statuses
                // or a missing row do nothing, and the cursor is always closed.
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                // 8: download finished successfully
                if (8 == status) {
                    String local_uri = cursor.getString(cursor.getColumnIndex("local_uri"));
                    if (local_uri != null) {
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setDataAndType(Uri.parse(local_uri),
                                "application/vnd.android.package-archive");
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(installIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, R.string.you_have_no_file_manager,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long completeDownloadId = intent.getLongExtra("extra_download_id", -1);

        // A missing preference reads as 0 and a broadcast without the id extra reads as -1, so the
        // two defaults never match each other.
        long savedDownloadId = ConfigHelp.getInstance(context.getApplicationContext()).getLong("pref.apk_download_id", 0L);

        if (savedDownloadId == completeDownloadId) {
            openCompletedDownload(context, intent);
        }
    }
}
