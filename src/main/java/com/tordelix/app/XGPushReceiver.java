/*
 * Receives XG push callbacks. It logs the results of tag operations, keeps the registered flag in
 * ConfigHelp and announces changes on EventBus, and stores activity pass-through messages in the
 * local message store. Notification taps are routed to support chat, an in-app web page or the
 * splash screen, based on JSON in the custom content. A tap also reports its message id to
 * SyncService so the click can be counted.
 */
package com.tordelix.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tordelix.app.event.XGPushRegisterEvent;
import com.tordelix.app.net.model.Message;
import com.tordelix.app.net.model.Message;
import com.tordelix.app.service.SyncService;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.util.LogUtil;
import com.tordelix.app.views.SplashActivity;
import com.tordelix.app.views.WebViewActivity;
import com.tordelix.app.views.message.MessageDAO;
import com.tordelix.app.views.supportchat.SupportChatActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushReceiver extends XGPushBaseReceiver {
    public XGPushReceiver() {
    }

    /**
     * Starts the splash screen as a launcher-style entry only when the app is in the background;
     * in the foreground this opens nothing.
     */
    private void launchSplash(Context ctx) {
        if (!TordeLixApplication.getInstance().isAppInForeground()) {
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.setClass(ctx, SplashActivity.class);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            ctx.startActivity(launchIntent);

        }
    }

    /**
     * Opens the URL in WebViewActivity in a new task. When the app is in the background, it also
     * attaches a splash-screen intent under extra.back_to_intent for WebViewActivity to read.
     */
    private void openWebUrl(final Context context, String url) {

        Intent i = WebViewActivity.createIntent(context, "", url);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        );

        if (!TordeLixApplication.getInstance().isAppInForeground()) {
            i.putExtra("extra.back_to_intent", new Intent(context.getApplicationContext(), SplashActivity.class));

        }

        context.startActivity(i);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode,
                                  String tagName) {
        String text = "";
        if (context != null) {
            // Error code 0 means success here, as in every result callback in this receiver.
            if (errorCode == 0) {
                text = "\"" + tagName + "\"删除成功";
            } else {
                text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
            }
            LogUtil.log("XGPush", text);
        }

    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        String text = "";
        if (context != null && message != null) {
            // Action type 0 is a tap on the notification and 2 is the notification being cleared;
            // any other type only logs an empty text.
            if (message.getActionType() == 0L) {
                // 通知在通知栏被点击啦。。。。。
                // APP自己处理点击的相关动作
                text = "通知被打开 :" + message;
                String customContent = message.getCustomContent();
                String url = null;
                String msgId = null;
                String source = null;

                // Each key is read only when it is present and not null. Malformed JSON is printed
                // and leaves all three values null, so a custom_activity tap falls through to the
                // splash branch.
                if (customContent != null && customContent.length() != 0) {
                    try {
                        JSONObject obj = new JSONObject(customContent);
                        if (!obj.isNull("url")) {
                            url = obj.getString("url");
                            LogUtil.log("XGPush", "url:" + url);
                        }
                        if (!obj.isNull("msg_id")) {
                            msgId = obj.getString("msg_id");
                        }
                        if (!obj.isNull("source")) {
                            source = obj.getString("source");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                // Routing applies only when the activity name is custom_activity. Source kefu wins
                // over a url, a non-empty url comes next, and anything else shows the splash
                // screen. For example, {"source":"kefu","url":"x"} opens support chat and ignores
                // the url.
                if ("custom_activity".equals(message.getActivityName())) {
                    if ("kefu".equals(source)) {
                        //open chat activity
                        Intent intent = new Intent(context, SupportChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    } else if (!TextUtils.isEmpty(url)) {
                        // open web url
                        openWebUrl(context, url);


                    } else {
                        launchSplash(context);

                    }


                }

                // The click is counted whenever a msg_id is present, even when the activity name
                // did not match and nothing was opened.
                if (!TextUtils.isEmpty(msgId)) {
                    SyncService.startCountXgpushClick(context,msgId);

                }


            } else if (message.getActionType() == 2L) {
                // 通知被清除啦。。。。
                text = "通知被清除 :" + message;
            }
            LogUtil.log("XGPush", text);
        }
    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
        if (context != null && notifiShowedRlt != null) {
            String text = "通知栏显示消息:" + notifiShowedRlt.toString();
            // 获取自定义key-value
            String customContent = notifiShowedRlt.getCustomContent();
            // The url is only logged here; showing a notification triggers no navigation or
            // storage.
            if (customContent != null && customContent.length() != 0) {
                try {
                    JSONObject obj = new JSONObject(customContent);
                    if (!obj.isNull("url")) {
                        String url = obj.getString("url");
                        LogUtil.log("XGPush", "url:" + url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.log("XGPush", text);
        }
    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        if (context != null && message != null) {
            String text = "";
            if (errorCode == 0) {
                text = message + "注册成功";
                ConfigHelp.getInstance(context).setPushRegistered(true);
                EventBus.getDefault().post(new XGPushRegisterEvent(true));
            } else {
                text = message + "注册失败，错误码：" + errorCode;
            }
            // The token is uploaded on failure as well as on success, so SyncService gets whatever
            // token the result carries.
            SyncService.startUploadInfo(context, message.getToken());
            LogUtil.log("XGPush", text);
        }
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context != null) {
            String text = "";
            if (errorCode == 0) {
                text = "\"" + tagName + "\"设置成功";
            } else {
                text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
            }
            LogUtil.log("XGPush", text);
        }
    }

    @Override
    // 透传消息
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                String url = "";
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("url")) {
                    url = obj.getString("url");
                    LogUtil.log("XGPush", "url:" + url);
                }

                // Only a source of activity stores anything. The message gets the push content,
                // the url as its link (an empty string when absent) and the time it was received,
                // and is saved through MessageDAO.
                if (!obj.isNull("source") && "activity".equals(obj.getString("source"))) {
                    // 活动推送消息
                    Message msg = new Message();
                    msg.setType(Message.MessageType.ACTIVITY);
                    msg.setContent(message.getContent());
                    msg.setLink(url);
                    msg.setCreatedTimeMillis(System.currentTimeMillis());


                    MessageDAO dao = new MessageDAO(context);
                    dao.save(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.log("XGPush", text);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context != null) {
            String text = "";
            if (errorCode == 0) {
                // The stored flag is cleared and a false event posted only on success, matching
                // onRegisterResult; a failed unregister leaves the flag unchanged.
                ConfigHelp.getInstance(context).setPushRegistered(false);
                EventBus.getDefault().post(new XGPushRegisterEvent(false));
                text = "反注册成功";
            } else {
                text = "反注册失败" + errorCode;
            }
            LogUtil.log("XGPush", text);
        }
    }

}
