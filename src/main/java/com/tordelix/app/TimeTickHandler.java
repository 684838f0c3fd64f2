/*
 * Drives a repeating tick. Each message with code 1 calls the weakly held callback and then posts
 * itself again after intervalMillis, so ticks continue until stop removes the pending message.
 * Once the callback has been collected, ticks still run but call nothing.
 */
package com.tordelix.app;

import android.os.Message;

import java.lang.ref.WeakReference;

public class TimeTickHandler extends android.os.Handler {
    WeakReference<TimeTickHandler$Callback> callbackRef;
    private long intervalMillis = 1000;

    public TimeTickHandler(TimeTickHandler$Callback callback) {
        callbackRef = new WeakReference<TimeTickHandler$Callback>(callback);
    }

    public void start() {
        // Posts the first tick at once. Each handled tick posts the next one, so calling this
        // while ticks are running adds a second chain.
        sendEmptyMessage(1);
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public void scheduleNext() {
        // Like start, this adds one more self-repeating chain if ticks are already running.
        sendEmptyMessageDelayed(1, intervalMillis);
    }

    public void stop() {
        removeMessages(1);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                TimeTickHandler$Callback callback = callbackRef.get();
                if (callback != null) {
                    callback.onTick();
                }

                sendEmptyMessageDelayed(1, intervalMillis);
                break;
        }
        super.handleMessage(msg);


    }
}
