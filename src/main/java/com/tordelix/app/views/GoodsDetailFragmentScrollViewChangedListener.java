/*
 * On each scroll change, reads pageTabGroup's position in the window into a new two-element array,
 * x first and then y. The four scroll arguments are not read.
 */
package com.tordelix.app.views;

import com.tordelix.app.widget.PullToZoomScrollView$OnScrollViewChangedListener;

/**
 * Scroll listener on the pull-to-zoom view, registered in bindListeners.
 */
class GoodsDetailFragmentScrollViewChangedListener implements PullToZoomScrollView$OnScrollViewChangedListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentScrollViewChangedListener(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        int[] loc = new int[2];
        fragment.pageTabGroup.getLocationInWindow(loc);
    }
}
