package com.tordelix.app.views;

import android.view.View;

/**
 * The collect icon toggles favorite through the presenter.
 */
class GoodsDetailFragment$11 implements View.OnClickListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragment$11(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.presenter.toggleCollect();
    }
}
