/*
 * Handles clicks on the add-to-cart button: it asks the presenter to add the goods and records a
 * "goods_add_cart" event.
 */
package com.tordelix.app.views;

import android.view.View;

import com.tordelix.app.util.Utils;

class GoodsDetailFragmentAddCartClickListener implements View.OnClickListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentAddCartClickListener(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.presenter.addToCart();
        Utils.trackEvent(fragment.context, "goods_add_cart");
    }
}
