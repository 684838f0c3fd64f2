package com.tordelix.app.util;

import android.util.Log;

import com.tordelix.app.event.LogEvent;
import com.tordelix.app.service.LogWindowService;

import de.greenrobot.event.EventBus;

/**
 * Log lines go to logcat while enabled, and to the developer log window (LogWindowService) while it
 * is showing.
 */
public class LogUtil {

    /** Switches logcat output; the application turns it off at start-up. */
    public static boolean enabled = true;

    /** Extra diagnostics of the image file cache. */
    public static final boolean DEBUG = false;

    private static void println(int level, String tag, String message) {
        if (enabled) {
            Log.println(level, tag, String.valueOf(message));
        }
        if (LogWindowService.isRunning()) {
            EventBus.getDefault().post(new LogEvent(level, tag, message));
        }
    }

    public static void log(String tag, String message) {
        println(Log.INFO, tag, message);
    }

    public static void d(String tag, String message) {
        println(Log.DEBUG, tag, message);
    }

    public static void debug(String tag, String message) {
        println(Log.DEBUG, tag, message);
    }

    public static void e(String tag, String message) {
        println(Log.ERROR, tag, message);
    }

    public static void error(String tag, String message) {
        println(Log.ERROR, tag, message);
    }
}
