/*
 * Runs the version check for a host activity. register listens for the update service's success
 * and error broadcasts and may start an automatic check; unregister undoes this and stops the
 * service. checkUpdate runs quietly, while checkUpdateWithDialog shows a progress dialog and
 * toasts, and both skip starting the service while a saved update's download is still running.
 * When a result arrives, the receiver reconciles it with the saved version and its download,
 * stores the new info, and opens NewVersionActivity either with the finished download or for a
 * fresh one. The silent flag, set by whichever check ran last, decides what the user sees.
 */
package com.tordelix.app.views.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.model.UpdateResult;
import com.tordelix.app.providers.DownloadManager;
import com.tordelix.app.ui.ProgressView;
import com.tordelix.app.util.LogUtil;

public class Update {

    static final String TAG = Update.class.getSimpleName();
    Dialog dialog;
    ProgressView progressView;
    TextView statusText;
    Activity activity;
    Context context;
    private boolean autoCheck = true;
    /**
     * Set by checkUpdate and read by register, so an automatic check starts only if checkUpdate
     * has not already run; nothing in this class clears it.
     */
    private boolean checking = false;
    /**
     * True after checkUpdate and false after checkUpdateWithDialog. When true, the receiver
     * suppresses the error toast and opens NewVersionActivity only if an update is due and the
     * application reports itself busy.
     */
    boolean silent = false;

    public Update(Activity activity, boolean autoCheck) {
        this.activity = activity;
        this.autoCheck = autoCheck;
        context = activity.getApplicationContext();
    }

    /**
     * Returns the provider's status column for the download id, or -1 when the query gives a null
     * cursor or no row. The cursor is closed in every case.
     */
    static int getDownloadStatus(Context context, long id) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        DownloadManager dm = new DownloadManager(context.getContentResolver(), context.getPackageName());
        Cursor cursor = null;
        try {
            cursor = dm.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("status"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    private void showProgressDialog() {
        // Dismisses any dialog still showing, so the fields below always refer to the one dialog
        // on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(activity, R.style.dialog_style_normal);
        LayoutInflater mInflater = activity.getLayoutInflater();
        View layout = mInflater.inflate(R.layout.dialog_case_upload, null);
        progressView = (ProgressView) layout.findViewById(R.id.pv_case_uploading);
        statusText = (TextView) layout.findViewById(R.id.tv_dialog_case_status);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(layout);
        // Any dismissal, whether by back press, an outside touch or the receiver itself, stops
        // UpdateService.
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent.action.app_version_successed");
        filter.addAction("intent.action.app_version_error");
        // The receiver is registered before the check starts, so a fast result broadcast is not
        // missed.
        activity.registerReceiver(receiver, filter);
        if (autoCheck && !checking) {
            checkUpdate();
        }
    }

    public void unregister() {
        // Must pair with an earlier register, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        activity.unregisterReceiver(receiver);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Intent intent = new Intent(activity, UpdateService.class);
        activity.stopService(intent);
    }

    public boolean isChecking() {
        return checking;
    }

    public void checkUpdate() {
        checking = true;
        silent = true;
        VersionHelper helper = VersionHelper.getInstance(context);
        UpdateResult version = helper.loadUpdateInfo();
        LogUtil.log(TAG, "saved version:" + version);
        // When a saved update is still needed and its download has status 2, no new check starts.
        // Any other status, including -1 for an unknown id, starts UpdateService.
        if (UpdateUtils.isUpdateNeeded(context, version)) {
            final long saved_id = helper.getSavedDownloadId(version);
            int downloadStatus = getDownloadStatus(context, saved_id);
            switch (downloadStatus) {
                // 2: download still running
                case 2:
                    break;
                default:
                    activity.startService(UpdateService.createCheckIntent(activity));
            }
        } else {
            activity.startService(UpdateService.createCheckIntent(activity));
        }
    }

    public void checkUpdateWithDialog() {
        silent = false;
        VersionHelper helper = VersionHelper.getInstance(context);
        UpdateResult version = helper.loadUpdateInfo();
        LogUtil.log(TAG, "saved version:" + version);
        if (UpdateUtils.isUpdateNeeded(context, version)) {
            final long saved_id = helper.getSavedDownloadId(version);
            int downloadStatus = getDownloadStatus(context, saved_id);
            switch (downloadStatus) {
                // 2: download still running
                case 2:
                    // A user-started check during a running download only reports that fact; no
                    // dialog or service is started.
                    Toast.makeText(context, R.string.app_version_downloading, Toast.LENGTH_SHORT)
                            .show();
                    break;
                default: {
                    showProgressDialog();
                    activity.startService(UpdateService.createCheckIntent(activity));
                }
            }
        } else {
            showProgressDialog();
            activity.startService(UpdateService.createCheckIntent(activity));
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean needGotoActivity = false;
            String action = intent.getAction();
            if ("intent.action.app_version_successed".equals(action)) {
                UpdateResult newVersion = intent
                        .getParcelableExtra("intent.extra.app_version");
                // An empty app type is treated as no newer version: instead of closing, a showing
                // dialog switches from progress to a message.
                if (!TextUtils.isEmpty(newVersion.getAppType())) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    VersionHelper helper = VersionHelper.getInstance(Update.this.context);
                    UpdateResult savedVersion = helper.loadUpdateInfo();

                    // A positive result, logged as the new version being bigger, discards the
                    // saved download. An equal result keeps it only if it finished with status 8,
                    // and a negative result leaves it untouched.
                    int compareResult = UpdateUtils.compareVersions(newVersion.getVersion(),
                            savedVersion.getVersion());
                    final long saved_id = helper.getSavedDownloadId(savedVersion);
                    if (compareResult > 0) {
                        LogUtil.log(TAG,
                                "newVersion:" + newVersion.getVersion()
                                        + " is bigger than downloadVersion:"
                                        + savedVersion.getVersion());
                        DownloadManager dMgr = new DownloadManager(activity.getContentResolver(),
                                activity.getPackageName());
                        dMgr.remove(new long[]{saved_id});
                    } else if (compareResult == 0) {
                        int downloadStatus = getDownloadStatus(Update.this.context, saved_id);
                        LogUtil.log(TAG,
                                "newVersion:" + newVersion.getVersion()
                                        + " is download, downloadStatus:" + downloadStatus);
                        switch (downloadStatus) {
                            // 8: download finished successfully
                            case 8:
                                needGotoActivity = true;
                                break;
                            default:
                                DownloadManager dMgr = new DownloadManager(activity
                                        .getContentResolver(), activity.getPackageName());
                                dMgr.remove(new long[]{saved_id});
                                break;
                        }
                    }

                    // Unless a finished download of the same version exists, the new result is
                    // saved with download id -1, so later checks no longer link it to a removed
                    // download.
                    if (needGotoActivity == false) {
                        helper.saveUpdateInfo(newVersion, -1);
                    }

                    UpdateHelper updateHelper = UpdateHelper.getInstance(Update.this.context);
                    boolean needUpdate = updateHelper.needUpdate();
                    LogUtil.log(TAG, "needUpdate:" + needUpdate);

                    if (!silent || (needUpdate && TordeLixApplication.getInstance().isBusy())) {
                        updateHelper.recordRemindDate();
                        Intent activityIntent = null;
                        if (needGotoActivity) {
                            // With a finished download, the screen gets the saved version and its
                            // download id, so its update button installs directly. Otherwise it
                            // gets the new version and starts a download.
                            activityIntent = NewVersionActivity.createIntentWithDownload(activity, savedVersion, saved_id);
                        } else {
                            activityIntent = NewVersionActivity.createIntent(context, newVersion);
                        }
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(activityIntent);
                    }
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        progressView.stop();
                        progressView.setVisibility(View.GONE);
                        statusText.setText(R.string.alert_new_version_already);
                    }
                }
            } else if ("intent.action.app_version_error".equals(action)) {
                // An error closes the dialog, and shows a toast only for a dialog-driven check.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (!silent) {
                    Toast.makeText(activity, R.string.app_version_checking_error,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            Intent intent = new Intent(activity, UpdateService.class);
            activity.stopService(intent);
        }
    };
}
