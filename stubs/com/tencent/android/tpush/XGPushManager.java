/*
 * Stand-in for the XG push SDK (not served by any registry): registration. There is no push
 * server; registering makes (once per install) a 40-hex-digit device token, binds the account
 * to it and reports the result to the app's XGPushBaseReceiver through the FEEDBACK broadcast,
 * as the SDK does. Unregistering reports through the same broadcast.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

public class XGPushManager {
    private static final String TAG = "XGPushManager";
    private static XGPushNotificationBuilder defaultNotificationBuilder;

    public static void registerPush(Context context, String account) {
        SharedPreferences prefs = XGPushConfig.prefs(context);
        String token = prefs.getString(XGPushConfig.KEY_TOKEN, null);
        if (token == null) {
            token = newToken();
            prefs.edit().putString(XGPushConfig.KEY_TOKEN, token).apply();
        }
        if (XGPushConfig.debug) {
            Log.d(TAG, "registerPush account=" + account + " token=" + token);
        }
        Intent intent = feedback(context, XGPushBaseReceiver.TYPE_REGISTER);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account);
        context.sendBroadcast(intent);
    }

    public static void unregisterPush(Context context) {
        if (XGPushConfig.debug) {
            Log.d(TAG, "unregisterPush");
        }
        context.sendBroadcast(feedback(context, XGPushBaseReceiver.TYPE_UNREGISTER));
    }

    /**
     * Kept for the notifications of later pushes.
     */
    public static void setDefaultNotificationBuilder(Context context, XGPushNotificationBuilder builder) {
        defaultNotificationBuilder = builder;
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStoped(Activity activity) {
    }

    private static Intent feedback(Context context, int type) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
        return intent;
    }

    private static String newToken() {
        byte[] bytes = new byte[20];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
