/*
 * Stand-in for the XG push SDK (not served by any registry): the base receiver. The app's
 * subclass is registered in the manifest for ACTION_FEEDBACK and ACTION_PUSH_MESSAGE; this class
 * turns those broadcasts into the callbacks. XGPushManager sends the register and unregister
 * feedback; text messages, clicks and shown notifications arrive the same way from whatever
 * plays the push channel.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Unlike the XG SDK, where setTag and deleteTag results come back through onSetTagResult and
 * onDeleteTagResult, nothing in this stub's onReceive ever calls those two; a FEEDBACK broadcast
 * with any other type is dropped.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

    static final String EXTRA_TYPE = "tpush.type";
    static final String EXTRA_ERROR_CODE = "tpush.error_code";
    static final String EXTRA_TOKEN = "tpush.token";
    static final String EXTRA_ACCOUNT = "tpush.account";
    static final String EXTRA_CONTENT = "tpush.content";
    static final String EXTRA_CUSTOM_CONTENT = "tpush.custom_content";
    static final String EXTRA_ACTION_TYPE = "tpush.action_type";
    static final String EXTRA_ACTIVITY = "tpush.activity";

    static final int TYPE_REGISTER = 1;
    static final int TYPE_UNREGISTER = 2;
    static final int TYPE_CLICKED = 3;
    static final int TYPE_SHOWED = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_CONTENT),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        } else if (ACTION_FEEDBACK.equals(action)) {
            int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                case TYPE_REGISTER:
                    onRegisterResult(context, errorCode, new XGPushRegisterResult(
                            intent.getStringExtra(EXTRA_TOKEN), intent.getStringExtra(EXTRA_ACCOUNT)));
                    break;
                case TYPE_UNREGISTER:
                    onUnregisterResult(context, errorCode);
                    break;
                case TYPE_CLICKED:
                    onNotifactionClickedResult(context, new XGPushClickedResult(
                            intent.getLongExtra(EXTRA_ACTION_TYPE, 0L),
                            intent.getStringExtra(EXTRA_CUSTOM_CONTENT),
                            intent.getStringExtra(EXTRA_ACTIVITY)));
                    break;
                case TYPE_SHOWED:
                    onNotifactionShowedResult(context, new XGPushShowedResult(
                            intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
                    break;
                default:
                    break;
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
