/*
 * On each tick of the order-toast ticker, shows the front toast and removes it from the queue,
 * then re-arms the ticker for the next toast if there is one.
 */
package com.tordelix.app.views;

import com.tordelix.app.TimeTickHandler$Callback;
import com.tordelix.app.net.model.OrderToast;

class GoodsDetailFragmentOrderToastTickCallback implements TimeTickHandler$Callback {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentOrderToastTickCallback(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTick() {
        if (fragment.pendingToasts.size() > 0) {
            OrderToast orderToast = fragment.pendingToasts.get(0);
            GoodsDetailFragment.accessShowOrderToast(fragment, orderToast);
            fragment.pendingToasts.remove(0);
        }
        if (fragment.pendingToasts.size() > 0) {
            OrderToast nextToast = fragment.pendingToasts.get(0);
            GoodsDetailFragment.accessLoadToastAvatar(fragment, nextToast);
            // Later toasts wait their own time plus 3500 ms, so a time of 4 gives 7500 ms; the
            // first toast of a queue waits only time × 1000.
            fragment.toastTicker.setIntervalMillis(nextToast.getTime() * 1000 + 3500);
            fragment.toastTicker.stop();
            fragment.toastTicker.scheduleNext();
        }
    }
}
