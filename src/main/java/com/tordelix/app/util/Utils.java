/*
 * Static helpers that read device and network state, start system screens and small animations,
 * count analytics events and size images and folders. Only getImageSize combines others: it reads
 * the developer picture mode and, in its default branch, calls getNetworkType. getNetworkType
 * reads the same active NetworkInfo that isNetworkAvailable checks. The one-line wrappers forward
 * unchanged to trackEvent, getImageSize or DeviceUtils, so changing those three changes all their
 * aliases.
 */
package com.tordelix.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.tordelix.app.views.developer.DeveloperSettingsActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Locale;

public class Utils {

    /**
     * Splits one R.array.default_servers entry at ',' and trims each field:
     * "Online,api.shop.example,80,m.shop.example,80,1" gives six fields.
     */
    public static String[] split(String value) {
        // The -1 limit keeps trailing empty fields, so "a,b," gives three fields rather than two.
        // A null value throws NullPointerException.
        String[] parts = value.split(",", -1);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "2g", "3g", "4g", "mobile" for another mobile type, the type name for other
     * networks, or "none" without a connection.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network can be active while still connecting, and that case reports "none" just like
        // having no network.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            // Ethernet, Bluetooth and other non-mobile types give their type name in lower case,
            // such as "ethernet". Locale.US keeps the lowering the same under locales such as
            // Turkish.
            return info.getTypeName().toLowerCase(Locale.US);
        }
        // Subtypes not listed below, such as NETWORK_TYPE_UNKNOWN or any type newer than LTE, fall
        // through to "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "mobile";
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Opens the system wireless settings.
     */
    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform defines no such dimen, and this method then
        // gives 0 pixels.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Draws attention to a field by blinking it three times.
     */
    public static void highlight(TextView view) {
        AlphaAnimation blink = new AlphaAnimation(1.0f, 0.2f);
        blink.setDuration(150L);
        blink.setRepeatMode(Animation.REVERSE);
        // The animation runs once and then repeats five times, six legs of 150 ms each. REVERSE
        // makes the legs alternate between fading out and fading in, so the field blinks three
        // times in 900 ms and ends at full opacity.
        blink.setRepeatCount(5);
        view.startAnimation(blink);
    }

    /**
     * Counts an Umeng event.
     */
    public static void trackEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId) {
        trackEvent(context, eventId);
    }

    public static void logEvent(Context context, String eventId) {
        trackEvent(context, eventId);
    }

    public static String getDeviceInfo(Context context) {
        return DeviceUtils.getDeviceInfo(context);
    }

    /**
     * Pixel size to request from the image server for a view of the given pixel size. The
     * developer picture mode decides: LARGE keeps it, SMALL halves it, and DEFAULT keeps it on
     * Wi-Fi and halves it on other networks. 0 stays 0.
     */
    public static int getImageSize(Context context, int size) {
        switch (DeveloperSettingsActivity.getPicMode(context)) {
            case LARGE:
                return size;
            case SMALL:
                // Integer division rounds down: 301 gives 150 and 1 gives 0. A result of 0 makes
                // ImageUrlUtils drop that dimension from the URL.
                return size / 2;
            default:
                // Every mode other than LARGE and SMALL lands here. On a mobile network or with no
                // connection, a request of 480 becomes 240.
                return "wifi".equals(getNetworkType(context)) ? size : size / 2;
        }
    }

    public static int getImageWidth(Context context, int width) {
        return getImageSize(context, width);
    }

    public static int getThumbnailSize(Context context, int size) {
        return getImageSize(context, size);
    }

    public static int toThumbnailSize(Context context, int size) {
        return getImageSize(context, size);
    }

    public static int calculateImageSize(Context context, int size) {
        return getImageSize(context, size);
    }

    public static int getImageLoadSize(Context context, int size) {
        return getImageSize(context, size);
    }

    public static int getFitImageSize(Context context, int size) {
        return getImageSize(context, size);
    }

    public static int px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive value to the nearest dip: 45 px at
        // density 2.0 gives 22.5 + 0.5, which is 23.
        return (int) (px / density + 0.5f);
    }

    /**
     * Total size in bytes of the files under the folder; 0 for a missing folder.
     */
    public static long getFolderSize(File folder) {
        if (folder == null || !folder.exists()) {
            return 0L;
        }
        if (folder.isFile()) {
            return folder.length();
        }
        long size = 0L;
        // listFiles returns null for an unreadable directory or on an I/O error, and that folder
        // then counts as 0.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Recurses into each subdirectory. The total is the sum of file lengths, not the
                // disk blocks the files take up.
                size += getFolderSize(file);
            }
        }
        return size;
    }

    /**
     * 512 gives "512B", 1536 gives "1.50KB", 5242880 gives "5.00MB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024L) {
            return size + "B";
        }
        if (size < 1024L * 1024L) {
            // Locale.US keeps the '.' decimal separator. The threshold tests the raw byte count,
            // so 1048575 gives 1023.999, which prints as "1024.00KB".
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        if (size < 1024L * 1024L * 1024L) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0));
        }
        // Every size from 1024 MB upward stays in GB, however large it is.
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024.0 * 1024.0));
    }
}
