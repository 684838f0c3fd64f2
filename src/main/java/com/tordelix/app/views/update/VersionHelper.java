/*
 * Persists the last update info and a download id through ConfigHelp under fixed "version.*" keys,
 * behind a process-wide singleton. saveUpdateInfo writes what loadUpdateInfo later reads back, and
 * getDownloadId returns the id stored by that same save.
 */
package com.tordelix.app.views.update;

import android.content.Context;

import com.tordelix.app.net.model.UpdateResult;
import com.tordelix.app.util.ConfigHelp;

public class VersionHelper {
    private Context context;

    private static VersionHelper instance;

    private VersionHelper(Context ctx) {
        this.context = ctx;

    }

    /**
     * Synchronized lazy singleton: the context from the first call is kept and later ctx arguments
     * are ignored.
     */
    public static synchronized VersionHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new VersionHelper(ctx);
        }
        return instance;
    }

    /**
     * Rebuilds an UpdateResult from stored values; before any save, strings are null and enabled
     * is false, while after a save, fields saved as null come back as empty strings.
     */
    public UpdateResult loadUpdateInfo() {
        ConfigHelp helper = ConfigHelp.getInstance(context);
        UpdateResult result = new UpdateResult();
        result.setAppType(helper.getString("version.app_type", null));
        result.setUrl(helper.getString("version.url", null));
        result.setEnabled(helper.getBoolean("version.enabled", false));
        result.setVersion(helper.getString("version.version", null));
        result.setMsg(helper.getString("version.message", null));
        return result;
    }

    /**
     * Null strings are written as empty strings, and the download id is stored in the same call as
     * the info.
     */
    public void saveUpdateInfo(UpdateResult result, long downloadId) {
        ConfigHelp helper = ConfigHelp.getInstance(context);
        helper.putString("version.app_type", result.getAppType() != null ? result.getAppType() : "");
        helper.putString("version.url", result.getUrl() != null ? result.getUrl() : "");
        helper.putBoolean("version.enabled", result.isEnabled());
        helper.putString("version.version", result.getVersion() != null ? result.getVersion() : "");
        helper.putString("version.message", result.getMsg() != null ? result.getMsg() : "");
        helper.putLong("version.download_id", downloadId);
    }


    /**
     * Returns -1 if no id was ever saved.
     */
    public long getDownloadId() {
        return ConfigHelp.getInstance(context).getLong("version.download_id", -1L);
    }


    /**
     * The result argument is not read; this returns the same stored id as getDownloadId.
     */
    public long getSavedDownloadId(UpdateResult result) {
        return ConfigHelp.getInstance(context).getLong("version.download_id", -1l);
    }
}
