package com.tordelix.app.ui;

import android.view.View;

class GoodsHeaderView$2 implements View.OnClickListener {
    final GoodsHeaderView headerView;

    GoodsHeaderView$2(GoodsHeaderView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onClick(View view) {
        // Runs the view's own expand/collapse toggle first, then posts the follow-up.
        this.headerView.descView.onClick(view);
        // re-apply the text once the expand/collapse state has changed
        this.headerView.descView.post(new GoodsHeaderView$2$1(this));
    }
}
