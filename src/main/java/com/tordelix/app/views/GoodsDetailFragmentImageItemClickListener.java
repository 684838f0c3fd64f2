/*
 * Passes the adapter's position through unchanged, so the presenter receives the pager index of
 * the tapped image, with no bounds check here.
 */
package com.tordelix.app.views;

import com.tordelix.app.adapter.ImagesPagerAdapter$OnItemClickListener;

/**
 * Forwards the clicked image position to the presenter.
 */
class GoodsDetailFragmentImageItemClickListener implements ImagesPagerAdapter$OnItemClickListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentImageItemClickListener(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        fragment.presenter.onImageClicked(position);
    }
}
