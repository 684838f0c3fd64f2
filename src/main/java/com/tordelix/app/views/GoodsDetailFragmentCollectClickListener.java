/*
 * Holds only the fragment reference and forwards each tap to the presenter, logging nothing,
 * unlike the buy and add-cart listeners.
 */
package com.tordelix.app.views;

import android.view.View;

/**
 * The collect icon toggles favorite through the presenter.
 */
class GoodsDetailFragmentCollectClickListener implements View.OnClickListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentCollectClickListener(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.presenter.toggleCollect();
    }
}
