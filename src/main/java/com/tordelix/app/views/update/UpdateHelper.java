package com.tordelix.app.views.update;

import android.content.Context;

import com.tordelix.app.net.model.UpdateResult;
import com.tordelix.app.util.ConfigHelp;

public class UpdateHelper {

    private static UpdateHelper instance;
    private Context context;

    private UpdateHelper(Context context) {
        this.context = context;
    }

    public static synchronized UpdateHelper getInstance(Context context) {
        if (instance == null)
            instance = new UpdateHelper(context);
        return instance;
    }

    public void recordRemindDate() {
        long currentTime = System.currentTimeMillis();
        ConfigHelp.getInstance(context).put(
                "update.last_update_remind_date", Long.valueOf(currentTime));
    }

    public void recordSkippedVersion(String version) {
        long currentTime = System.currentTimeMillis();
        ConfigHelp.getInstance(context).put(
                "update.last_user_skiped_date", Long.valueOf(currentTime));
        ConfigHelp.getInstance(context).put(
                "update.last_user_skiped_version", version);
    }

    public boolean needUpdate() {
        ConfigHelp configHelp = ConfigHelp.getInstance(context);
        long currentTime = System.currentTimeMillis();
        long lastReminder = configHelp.getLong(
                "update.last_update_remind_date", 0L);

        VersionHelper helper = VersionHelper.getInstance(context);
        UpdateResult newVersionInfo = helper.loadUpdateInfo();
        String newVersionString = newVersionInfo.getVersion();
        String skipedVersion = configHelp.getString(
                "update.last_user_skiped_version", (String) null);
        if (newVersionString != null && (skipedVersion == null
                || UpdateUtils.compareVersions(newVersionString, skipedVersion) > 0 )) {
            return true;
        }
        // remind again about a skipped version after three days
        if (UpdateUtils.isNewerVersion(context, skipedVersion)) {
            if(currentTime - lastReminder > 259200000){
                return true;
            }else{
                return false;
            }
        } else {
            return false;
        }
    }
}
