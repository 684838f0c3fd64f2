/*
 * Drives XGPushReceiver by broadcasting the intents the push library sends to the app: FEEDBACK
 * for a notification click or dismissal, and PUSH_MESSAGE for a text message. Registration goes
 * through XGPushManager.registerPush. The tests check the activities and services the receiver
 * starts, read through ServiceTestSupport, and the message rows it stores through MessageDAO and
 * the message center screen. The custom content JSON chooses the case: its source, url and msg_id
 * decide which screen opens, whether a message is saved, and what is counted.
 */
package com.tordelix.app.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.model.Message;
import com.tordelix.app.service.SyncService;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.views.SplashActivity;
import com.tordelix.app.views.WebViewActivity;
import com.tordelix.app.views.message.MessageCenterActivity;
import com.tordelix.app.views.message.MessageDAO;
import com.tordelix.app.views.supportchat.SupportChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.List;

import static com.tordelix.app.service.ServiceTestSupport.runStartedServices;
import static com.tordelix.app.service.ServiceTestSupport.startedActivity;
import static com.tordelix.app.service.ServiceTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * XGPushReceiver on the XG push stand-in: the broadcasts below are those the push channel sends
 * (the stand-in's FEEDBACK and PUSH_MESSAGE actions and extras).
 */
@RunWith(RobolectricTestRunner.class)
public class XGPushReceiverTest {

    /**
     * Receives every broadcast and owns the shadow lists of started activities and services that
     * the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * In these tests an action type of 0 opens the notification and 2 dismisses it; the short idle
     * lets the broadcast reach the receiver before any check.
     */
    private void click(long actionType, String customContent) {
        Intent intent = new Intent("com.tencent.android.tpush.action.FEEDBACK").setPackage(app.getPackageName());
        intent.putExtra("tpush.type", 3);
        intent.putExtra("tpush.action_type", actionType);
        intent.putExtra("tpush.custom_content", customContent);
        intent.putExtra("tpush.activity", "custom_activity");
        app.sendBroadcast(intent);
        // Without this idle the started activities and services would still be empty when the test
        // reads them.
        ShopTestSupport.idleFor(10);
    }

    /**
     * The content is the message text, and the custom content JSON carries the source and link.
     */
    private void textMessage(String content, String customContent) {
        Intent intent = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName());
        intent.putExtra("tpush.content", content);
        intent.putExtra("tpush.custom_content", customContent);
        app.sendBroadcast(intent);
        ShopTestSupport.idleFor(10);
    }

    /** The app is in the background: no process of it runs in the foreground. */
    private void inBackground() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty list of running processes makes the app look like it is not in the foreground.
        Shadows.shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
    }


    @Test
    public void notificationClickOpensTheChatAWebPageOrTheSplash() {
        inBackground();
        // A source of "kefu" opens the support chat even though a url is present.
        click(0, "{\"source\":\"kefu\",\"url\":\"http://m.shop.example/about\"}");
        assertNotNull(startedActivity(app, SupportChatActivity.class));

        click(0, "{\"url\":\"http://m.shop.example/about\"}");
        Intent web = startedActivity(app, WebViewActivity.class);
        assertEquals("http://m.shop.example/about", web.getStringExtra("url"));
        Intent back = web.getParcelableExtra("extra.back_to_intent");
        // The web page gets a back intent for the splash screen, so leaving the page starts the
        // app instead of leaving nothing behind.
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());

        click(0, "{}");
        Intent splash = startedActivity(app, SplashActivity.class);
        // With neither source nor url the splash screen is started as the launcher would start it.
        assertTrue(splash.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void clickIsCountedByItsMessageIdAndDismissalOpensNothing() {
        click(2, "{\"msg_id\":\"77\",\"url\":\"http://m.shop.example/about\"}");
        // Dismissal starts no screen and no counting service.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertTrue(runStartedServices(app).isEmpty());

        click(0, "{\"msg_id\":\"78\",\"url\":\"http://m.shop.example/about\"}");
        List<Intent> started = runStartedServices(app);
        assertEquals(1, started.size());
        assertEquals(SyncService.ACTION_COUNT_XGPUSH_CLICK, started.get(0).getAction());
        // A click with a msg_id starts exactly one service, which counts the click under that id.
        assertEquals("78", started.get(0).getStringExtra(SyncService.EXTRA_XGPUSH_MSG_ID));
    }

    @Test
    public void activityTextMessageIsKeptForTheMessageCenter() throws Exception {
        ShopTestSupport.startServerAndPointApp(app);
        textMessage("Weekend Deals end tonight", "{\"source\":\"activity\",\"url\":\"http://m.shop.example/sale?id=6\"}");
        // The second message's source is not "activity", so the latest ACTIVITY message is still
        // the first one.
        textMessage("A note", "{\"source\":\"other\"}");

        Message saved = new MessageDAO(app).findLatestByType(Message.MessageType.ACTIVITY);
        assertEquals("Weekend Deals end tonight", saved.getContent());
        assertEquals("http://m.shop.example/sale?id=6", saved.getLink());
        final android.app.Activity center = Robolectric.buildActivity(MessageCenterActivity.class,
                new Intent(app, MessageCenterActivity.class)).setup().get();
        // The expected time is formatted with the app's own formatTime from the saved message, so
        // the check does not depend on the clock; the row must be the last one in the list.
        ShopTestSupport.waitFor(() -> texts(center.findViewById(R.id.listview))
                .endsWith("[Activities][" + com.tordelix.app.views.supportchat.MessageTimeUtils
                        .formatTime(app, saved.getCreatedTimeMillis()) + "][Weekend Deals end tonight]"));
    }

    @Test
    public void registrationReportsThePushToken() {
        XGPushManager.registerPush(app, "device-1");
        ShopTestSupport.idleFor(10);
        // After registering, the app records that push is connected.
        assertTrue(ConfigHelp.getInstance(app).isPushConnected());
        List<Intent> started = runStartedServices(app);
        assertEquals(SyncService.ACTION_UPLOAD_INFO, started.get(0).getAction());
        // The first started service uploads the device info with the token that the push library
        // reports.
        assertEquals(XGPushConfig.getToken(app), started.get(0).getStringExtra(SyncService.EXTRA_DEVICE_TOKEN));
    }
}
