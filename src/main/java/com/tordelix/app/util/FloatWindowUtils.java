package com.tordelix.app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class FloatWindowUtils {

    /**
     * Whether the app may draw floating windows over other apps. Before Android 6 the manifest
     * permission alone grants it.
     */
    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
