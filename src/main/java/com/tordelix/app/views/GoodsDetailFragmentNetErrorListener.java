/*
 * Handles the network error view: retry asks the presenter to load again, and settings opens the
 * system network settings.
 */
package com.tordelix.app.views;

import com.tordelix.app.util.Utils;
import com.tordelix.app.widget.NetErrorView$OnNetErrorListener;

class GoodsDetailFragmentNetErrorListener implements NetErrorView$OnNetErrorListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentNetErrorListener(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry() {
        fragment.presenter.retry();
    }

    @Override
    public void onSettings() {
        Utils.openNetworkSettings(fragment.context);
    }
}
