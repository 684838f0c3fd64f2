package com.tordelix.app.views;

import android.view.View;

/**
 * The floating button scrolls back to the top with animation.
 */
class GoodsDetailFragment$5 implements View.OnClickListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragment$5(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        GoodsDetailFragment.accessScrollToTop(fragment, true);
    }
}
