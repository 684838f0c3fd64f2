/*
 * Decides whether a version string calls for an update by comparing it with the installed app's
 * versionName through the token comparator; isUpdateNeeded is the entry point that takes an
 * UpdateResult.
 */
package com.tordelix.app.views.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tordelix.app.net.model.UpdateResult;

public class UpdateUtils {

    /**
     * 比较两个版本号，version1 大于 version2 和 version1 小于 version2 返回的值
     */
    public static int compareVersions(String version1, String version2) {
        UpdateUtils$VersionStringComparator comparator = new UpdateUtils$VersionStringComparator();
        return comparator.compare(version1, version2);
    }

    /**
     * 如果 remoteVersion 比当前版本号要新，返回 true
     */
    public static boolean isNewerVersion(Context context, String remoteVersion) {
        // No remote version means there is nothing to update to.
        if (TextUtils.isEmpty(remoteVersion)) {
            return false;
        }

        String appVersion = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        // If the installed version name cannot be read or is empty, any non-empty remote version
        // counts as newer; otherwise the remote version must compare strictly greater, so equal
        // versions return false.
        return TextUtils.isEmpty(appVersion) || compareVersions(remoteVersion, appVersion) > 0;
    }

    /**
     * 需要升级，返回 true
     */
    public static boolean isUpdateNeeded(Context context, UpdateResult result) {
        // An UpdateResult without an app type is treated as no update, whatever its version.
        if (result != null && !TextUtils.isEmpty(result.getAppType())) {
            return isNewerVersion(context, result.getVersion());
        }
        return false;
    }

}
