package com.tordelix.app.views;

import com.tordelix.app.widget.PullToZoomScrollView$OnScrollViewChangedListener;

/**
 * Scroll listener on the pull-to-zoom view, registered in bindListeners.
 */
class GoodsDetailFragment$19 implements PullToZoomScrollView$OnScrollViewChangedListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragment$19(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        int[] loc = new int[2];
        fragment.pageTabGroup.getLocationInWindow(loc);
    }
}
