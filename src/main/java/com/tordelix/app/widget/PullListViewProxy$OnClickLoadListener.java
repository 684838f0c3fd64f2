/*
 * Handles taps on the pull-to-load header: in the idle state a tap starts a load, and in any other
 * state it goes to the optional header listener.
 */
package com.tordelix.app.widget;

import android.view.View;

class PullListViewProxy$OnClickLoadListener implements View.OnClickListener {
    final PullListViewProxy proxy;

    PullListViewProxy$OnClickLoadListener(PullListViewProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onClick(View view) {
        if (proxy.loadState == 0)
            proxy.loadMore();
        else {
            if (proxy.headerClickListener != null)
                proxy.headerClickListener.onClick(proxy.headerView);
        }
    }
}
