/*
 * Handles clicks on the buy button: it asks the presenter to buy the goods and records a
 * "goods_buy" event.
 */
package com.tordelix.app.views;

import android.view.View;

import com.tordelix.app.util.Utils;

class GoodsDetailFragmentBuyClickListener implements View.OnClickListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentBuyClickListener(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.presenter.buy();
        Utils.trackEvent(fragment.context, "goods_buy");
    }
}
