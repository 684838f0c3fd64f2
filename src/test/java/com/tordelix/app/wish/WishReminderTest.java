package com.tordelix.app.wish;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.WishNotifyEvent;
import com.tordelix.app.net.api.CollectionApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.WishNotify;
import com.tordelix.app.service.SyncService;
import com.tordelix.app.views.SplashActivity;
import com.tordelix.app.views.goods.ActivityGoods;
import com.tordelix.app.views.goods.GoodsDetailActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Collections;

import static com.tordelix.app.service.ServiceTestSupport.runStartedServices;
import static com.tordelix.app.service.ServiceTestSupport.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Wish reminders: WishNotification schedules and shows them, NotificationReceiver opens them. */
@RunWith(RobolectricTestRunner.class)
public class WishReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private Notification shownNotification() {
        return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
    }

    @Test
    public void wishedSaleIsRemindedWhenItOpensAndTheReminderOpensIt() throws Exception {
        ShopTestSupport.startServerAndPointApp(app);
        ShopTestSupport.login("13990000301");
        final boolean[] wished = new boolean[1];
        TordeLixApplication.getInstance().addToRequestQueue(CollectionApi.addWishlist("5",
                new RequestCallback<EmptyResult>() {
                    @Override
                    public void onSuccess(EmptyResult result) {
                        wished[0] = true;
                    }
                }));
        ShopTestSupport.waitFor(() -> wished[0]);

        SyncService.startGetWishNotify(app);
        runStartedServices(app);
        ShopTestSupport.waitFor(() -> alarms().peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // "Autumn Preview" opens within two hours of the server's start
        long untilOpen = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(String.valueOf(untilOpen), untilOpen > 0 && untilOpen <= 2 * 3600 * 1000L);

        alarm.operation.send();
        ShopTestSupport.idleFor(10);
        Notification reminder = shownNotification();
        assertEquals("Autumn Preview is open", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Opens soon", reminder.tickerText.toString());

        reminder.contentIntent.send();
        ShopTestSupport.idleFor(10);
        Intent opened = startedActivity(app, ActivityGoods.class);
        assertEquals(new ArrayList<Integer>(Collections.singletonList(5)),
                opened.getIntegerArrayListExtra("extra.activity_ids"));
    }

    @Test
    public void reminderWhoseTimeHasPassedIsNotScheduled() {
        WishNotify passed = new WishNotify();
        passed.setType(WishNotify.Type.ACTIVITY);
        passed.setId(5);
        passed.setRemindTimeDiffSec(0);
        EventBus.getDefault().post(new WishNotifyEvent(passed));
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void goodsReminderTappedInTheBackgroundOpensTheGoodsWithTheSplashBehind() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        Shadows.shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        WishNotify goods = new WishNotify();
        goods.setType(WishNotify.Type.GOODS);
        goods.setId(101);
        app.sendBroadcast(new Intent("intent.action.wish_notify").setPackage(app.getPackageName())
                .putExtra("intent.extra.wish_notify", goods));
        ShopTestSupport.idleFor(10);

        Intent opened = startedActivity(app, GoodsDetailActivity.class);
        assertEquals(101, opened.getIntExtra("extra.goods_id", 0));
        Intent back = opened.getParcelableExtra("extra.back_to_intent");
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
    }
}
