/*
 * Listens for JPush broadcasts and reacts only to the registration action, forwarding the received
 * ID to a background service.
 */
package com.tordelix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.tordelix.app.util.Logger;
import com.tordelix.app.service.SyncService;

/**
 * 接收极光推送的注册ID并交给同步服务
 * 
 */
public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = JPushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // All other actions are ignored. The registration ID is read from the extras, logged, and
        // passed to SyncService in an intent that SyncService itself builds.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            final String registration = intent.getExtras().getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger.log(TAG, "registration:" + registration);
            context.startService(SyncService.createRegistrationIntent(context, registration));
        }
    }

}
