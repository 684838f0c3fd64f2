/*
 * Handles taps on the load-more footer: in the idle state a tap starts a load, and in any other
 * state it goes to the optional footer listener.
 */
package com.tordelix.app.widget;

import android.view.View;

class LoadListViewProxy$OnClickLoadListener implements View.OnClickListener {
    final LoadListViewProxy proxy;

    LoadListViewProxy$OnClickLoadListener(LoadListViewProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onClick(View view) {
        if (proxy.loadState == 0)
            proxy.loadMore();
        else {
            if (proxy.footerClickListener != null)
                proxy.footerClickListener.onClick(proxy.footerView);
        }
    }
}
