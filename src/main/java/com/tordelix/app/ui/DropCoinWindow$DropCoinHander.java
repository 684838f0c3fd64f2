/*
 * Dispatches drop-coin messages and holds the window only weakly, so queued messages don't keep it
 * alive: 0 drops a coin, 2 records that the sending thread finished, and 1, sent when a coin
 * lands, ends the drop only once 2 has arrived.
 */
package com.tordelix.app.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class DropCoinWindow$DropCoinHander extends Handler {

    private WeakReference<DropCoinWindow> windowRef;
    private boolean finished = false;

    public DropCoinWindow$DropCoinHander(DropCoinWindow window) {
        windowRef = new WeakReference<DropCoinWindow>(window);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            DropCoinWindow window = windowRef.get();
            if (window != null) {
                window.dropCoin();
            }
        } else if (msg.what == 1) {
            if (finished) {
                DropCoinWindow window = windowRef.get();
                if (window != null) {
                    window.endDrop();
                }
            }
        } else if (msg.what == 2) {
            finished = true;
        }
    }

}
