/*
 * Passes the footer's position through unchanged to the presenter, which decides what opening that
 * recommended item means. Nothing is logged here, unlike in the tab listener.
 */
package com.tordelix.app.views;

import com.tordelix.app.ui.AbsGoodsDetailFooterView.OnRecommendItemClickedListener;

/**
 * Forwards the clicked recommend position to the presenter.
 */
class GoodsDetailFragmentRecommendItemClickedListener implements OnRecommendItemClickedListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentRecommendItemClickedListener(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClicked(int position) {
        fragment.presenter.onRecommendItemClicked(position);
    }
}
