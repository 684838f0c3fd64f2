/*
 * Handles clicks on the cart button: it opens the cart through showSizeSelector and records a
 * "goods_cart" event.
 */
package com.tordelix.app.views;

import android.view.View;

import com.tordelix.app.util.Utils;

class GoodsDetailFragmentCartClickListener implements View.OnClickListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentCartClickListener(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showSizeSelector();
        Utils.trackEvent(fragment.context, "goods_cart");
    }
}
