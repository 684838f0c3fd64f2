/*
 * Schedules a wish reminder as an alarm that fires a broadcast to NotificationReceiver, and
 * separately builds the status-bar notification for a wish. Both intents carry the WishNotify as
 * an extra. The alarm uses action add_wish_notify and the notification tap uses wish_notify.
 */
package com.tordelix.app;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tordelix.app.net.model.WishNotify;

public class WishNotification {
    private Context context;


    public WishNotification(Context context) {
        this.context = context;
    }

    public void scheduleNotify(WishNotify notify) {
        // A reminder whose offset is zero or negative is skipped, not fired at once.
        if (notify.getRemindTimeDiffSec() <= 0){
            return;
        }

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction("intent.action.add_wish_notify");
        intent.putExtra("intent.extra.wish_notify", notify);

        // Request code 10 with FLAG_UPDATE_CURRENT means every scheduled wish shares one
        // PendingIntent. Cancelling it and setting it again leaves only the latest reminder
        // pending.
        PendingIntent pi = PendingIntent.getBroadcast(context, 10, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // The offset is in seconds, so 90 gives a trigger time of now plus 90000 ms on the wall
        // clock, waking the device if needed.
        long triggerTime = System.currentTimeMillis() + notify.getRemindTimeDiffSec() * 1000;
        am.cancel(pi);
        am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);


    }

    public void showNotification(WishNotify notify) {

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);


        Notification n = new Notification();
        n.icon = R.drawable.ic_launcher;
        n.tickerText = notify.getDesc();
        n.when = System.currentTimeMillis();
        n.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;

        n.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        String title = notify.getTitle();
        String msg = notify.getDesc();


        Intent notificationIntent = new Intent(context,
                NotificationReceiver.class);
        notificationIntent.setAction("intent.action.wish_notify");
        notificationIntent.putExtra("intent.extra.wish_notify", notify);

        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        n.setLatestEventInfo(context, title, msg, contentIntent);

        // The notification id is always 0, so a new wish notification replaces the one still
        // shown.
        nm.notify(0, n);

    }
}
