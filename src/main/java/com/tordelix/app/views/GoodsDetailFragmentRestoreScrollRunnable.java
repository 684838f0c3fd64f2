/*
 * Posted after showGoodsDetail to restore the saved scroll offset once; a positive value is
 * applied and then set to zero, so later posts do nothing.
 */
package com.tordelix.app.views;

class GoodsDetailFragmentRestoreScrollRunnable
    implements Runnable {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentRestoreScrollRunnable(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.savedUiState != null && fragment.savedUiState.getScrollY() > 0) {
            fragment.scrollView.scrollTo(0, fragment.savedUiState.getScrollY());
            fragment.savedUiState.setScrollY(0);
        }
    }
}
