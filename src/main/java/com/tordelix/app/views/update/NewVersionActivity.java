/*
 * Announces a new app version, then either installs a package that is already downloaded or starts
 * a fresh download. Callers build the screen with one of two factory methods, which put the update
 * result and, optionally, a download id into the intent; onCreate reads them back and fills the
 * title and description. On the update button, the download id is checked against the download
 * provider and the file system: a finished file that still exists goes to the package installer,
 * otherwise startDownload enqueues a new request and records its id. The ignore button records the
 * version as skipped, and both buttons close the screen.
 */
package com.tordelix.app.views.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.net.model.UpdateResult;
import com.tordelix.app.providers.DownloadManager;
import com.tordelix.app.util.ConfigHelp;

import java.io.File;

public class NewVersionActivity extends Activity implements View.OnClickListener {

    /**
     * Stays -1 when createIntent was used, since only createIntentWithDownload adds the id extra.
     */
    private long downloadId = -1;
    private UpdateResult updateResult;

    public static Intent createIntent(Context context, UpdateResult result) {
        Intent intent = new Intent(context, NewVersionActivity.class);
        intent.putExtra("intent.extra.app_version", result);
        return intent;
    }

    public static Intent createIntentWithDownload(Context context, UpdateResult result,
                                                  long downloadId) {
        Intent intent = new Intent(context, NewVersionActivity.class);
        intent.putExtra("intent.extra.app_version", result);
        intent.putExtra("intent.extra.apk_download_id", downloadId);
        return intent;
    }

    /**
     * Returns the downloaded file's URI only when the provider reports the download finished and
     * the file at that path still exists. A deleted or unfinished file yields null, which makes
     * onClick start a new download.
     */
    private static Uri getDownloadedUri(Context context, long downloadId) {
        Uri result = queryDownloadUri(context, downloadId);
        if (result != null) {
            File file = new File(result.getPath());
            if (file.exists()) {
                return result;
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        updateResult = intent.getParcelableExtra("intent.extra.app_version");
        if (intent.hasExtra("intent.extra.apk_download_id")) {
            downloadId = intent.getLongExtra("intent.extra.apk_download_id", -1);
        }

        setContentView(R.layout.activity_new_version);

        TextView tvTitle = (TextView) findViewById(R.id.tv_version_title);
        TextView tvNew = (TextView) findViewById(R.id.tv_version_new);
        TextView tvDesc = (TextView) findViewById(R.id.tv_version_desc);

        // updateResult must be in the intent; both factory methods always put it there.
        tvTitle.setText(updateResult.getVersion());
        tvDesc.setText(updateResult.getMsg());

        findViewById(R.id.btn_update_to_new).setOnClickListener(this);
        findViewById(R.id.btn_ignore).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update_to_new:
                Uri uri = getDownloadedUri(getApplicationContext(), downloadId);
                if (uri != null) {
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // The installer is started in its own task, since this screen finishes right
                    // after the call.
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(installIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, R.string.you_have_no_file_manager, Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    startDownload();
                }
                // Runs on both the install and the download path, so the screen closes whether the
                // installer opened or the download was only queued.
                finish();
                break;
            case R.id.btn_ignore:
                UpdateHelper.getInstance(getApplicationContext()).recordSkippedVersion(updateResult.getVersion());
                finish();
                break;
        }
    }

    /**
     * Queues an APK download from the update URL into a fixed file name under the app's storage,
     * replacing both the previous file and the previous download entry. It then saves the new id
     * in VersionHelper and in the pref.apk_download_id setting that UpdateCompleteReceiver matches
     * against.
     */
    private void startDownload() {
        Uri uri = Uri.parse(updateResult.getUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(3);
        request.setMimeType("application/vnd.android.package-archive");
        request.setShowRunningNotification(true);
        File externalCacheFile;
        // The directory choice falls through three levels: the external cache when storage is
        // mounted, then the external Downloads files dir if that cache is unavailable, and finally
        // the internal cache when external storage is unmounted or both lookups returned null.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            externalCacheFile = getExternalCacheDir();
            if (externalCacheFile == null) {
                externalCacheFile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            }
        } else {
            externalCacheFile = null;
        }
        if (externalCacheFile == null) {
            externalCacheFile = getCacheDir();
        }
        File apkFile = new File(externalCacheFile, "com_tordelix_app.apk");
        // Deleting an old copy keeps the fixed file name free for the new download.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        request.setDestinationUri(Uri.fromFile(apkFile));
        request.setVisibleInDownloadsUi(false);
        request.setTitle(getString(R.string.download_notification_title));
        DownloadManager manager = new DownloadManager(getContentResolver(), getPackageName());
        // The previously stored id is removed before enqueueing, so older entries for the app's
        // APK do not pile up. On a first run the removed id is whatever VersionHelper returns by
        // default.
        long idBeforeRemove = VersionHelper.getInstance(getApplicationContext())
                .getDownloadId();
        long[] toRemoveIds = new long[1];
        toRemoveIds[0] = idBeforeRemove;
        manager.remove(toRemoveIds);
        long id = manager.enqueue(request);
        VersionHelper.getInstance(getApplicationContext())
                .saveUpdateInfo(updateResult, id);
        // UpdateCompleteReceiver compares finished downloads against this key, so without it the
        // installer would not open when the download completes.
        ConfigHelp.getInstance(getApplicationContext())
                .put("pref.apk_download_id", Long.valueOf(id));
    }

    /**
     * Looks up one download row by id and parses its local_uri only when the status column is 8.
     * No row, a null cursor or any other status gives null, and the cursor is closed on every
     * path.
     */
    private static Uri queryDownloadUri(Context context, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager dm = new DownloadManager(context.getContentResolver(), context.getPackageName());
        Cursor cursor = null;
        try {
            cursor = dm.query(query);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            String uriString = cursor.getString(cursor.getColumnIndex("local_uri"));
            // 8: download finished successfully
            if (status == 8) {
                return Uri.parse(uriString);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
