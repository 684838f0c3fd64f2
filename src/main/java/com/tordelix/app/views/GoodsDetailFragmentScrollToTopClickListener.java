/*
 * When the floating button is clicked, scrolls the goods page back to the top with animation.
 */
package com.tordelix.app.views;

import android.view.View;

class GoodsDetailFragmentScrollToTopClickListener implements View.OnClickListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentScrollToTopClickListener(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        GoodsDetailFragment.accessScrollToTop(fragment, true);
    }
}
