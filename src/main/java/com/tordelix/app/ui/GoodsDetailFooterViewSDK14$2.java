package com.tordelix.app.ui;

import android.widget.AbsListView;

/**
 * Passes list scroll events to the footer's scrollListener when one is set. Scroll state changes
 * are dropped.
 */
class GoodsDetailFooterViewSDK14$2 implements AbsListView.OnScrollListener {
    final GoodsDetailFooterViewSDK14 footerView;

    GoodsDetailFooterViewSDK14$2(GoodsDetailFooterViewSDK14 footerView) {
        this.footerView = footerView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(this.footerView.scrollListener != null) {
            this.footerView.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }
}
