/*
 * Handles clicks on the comment view by passing each click on to the presenter.
 */
package com.tordelix.app.views;

import android.view.View;

class GoodsDetailFragmentCommentClickListener implements View.OnClickListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentCommentClickListener(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.presenter.onCommentClicked();
    }
}
