package com.tordelix.app.views;

import com.tordelix.app.ui.AbsGoodsDetailFooterView.OnRecommendItemClickedListener;

/**
 * Forwards the clicked recommend position to the presenter.
 */
class GoodsDetailFragment$8 implements OnRecommendItemClickedListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragment$8(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClicked(int position) {
        fragment.presenter.onRecommendItemClicked(position);
    }
}
