/*
 * Relays each scroll callback, with its four arguments unchanged, to the fragment's fab so the
 * button can follow the list position. Scroll state changes are ignored.
 */
package com.tordelix.app.views;

import android.widget.AbsListView;

/**
 * Forwards the footer image list's scroll position to the floating button.
 */
class GoodsDetailFragmentImageScrollListener implements AbsListView.OnScrollListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentImageScrollListener(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.fab.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
