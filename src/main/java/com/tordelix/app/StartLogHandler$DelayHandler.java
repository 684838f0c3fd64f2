/*
 * Holds its StartLogHandler only weakly, so a queued delay message does not keep it alive. On
 * message code 0 it clears that handler's typed input; StartLogHandler schedules this message
 * after each append that does not match.
 */
package com.tordelix.app;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class StartLogHandler$DelayHandler extends Handler {
    private WeakReference<StartLogHandler> handlerRef;

    public StartLogHandler$DelayHandler(StartLogHandler handler) {
        this.handlerRef = new WeakReference<StartLogHandler>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                StartLogHandler handler = handlerRef.get();
                if (handler != null) {
                    handler.clearInput();
                }
                break;
            }
        }
    }
}
