/*
 * Stand-in for the XG push SDK (not served by any registry): the settings of the notification
 * a push message is shown with (sound, defaults, small icon, content intent).
 */
package com.tencent.android.tpush;

import android.app.PendingIntent;
import android.net.Uri;

public class XGPushNotificationBuilder {
    protected Uri sound;
    protected Integer defaults;
    protected Integer icon;
    protected PendingIntent contentIntent;

    public XGPushNotificationBuilder setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    /**
     * Notification.DEFAULT_* flags.
     */
    public XGPushNotificationBuilder setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    public XGPushNotificationBuilder setIcon(Integer icon) {
        this.icon = icon;
        return this;
    }

    public XGPushNotificationBuilder setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }
}
