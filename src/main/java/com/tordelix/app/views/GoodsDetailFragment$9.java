package com.tordelix.app.views;

import com.tordelix.app.adapter.ImagesPagerAdapter$OnItemClickListener;

/**
 * Forwards the clicked image position to the presenter.
 */
class GoodsDetailFragment$9 implements ImagesPagerAdapter$OnItemClickListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragment$9(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        fragment.presenter.onImageClicked(position);
    }
}
