package com.tordelix.app.ui;

import android.view.View;

import com.tordelix.app.RemainingTimeHandler;
import com.tordelix.app.util.EndTimeUtils;

class GoodsHeaderView$1 implements RemainingTimeHandler.RemainingTimeCallback {
    final GoodsHeaderView headerView;

    GoodsHeaderView$1(GoodsHeaderView headerView) {
        this.headerView = headerView;
    }

    /**
     * Shows the formatted remaining time while it is positive. At zero or below, including an end
     * time already passed, the view is hidden.
     */
    @Override
    public void onTick(long millisLeft) {
        if(millisLeft > 0L) {
            String timeHint = EndTimeUtils.formatRemainingTime(this.headerView.getContext(),
                    (System.currentTimeMillis() + millisLeft) / 1000);
            this.headerView.timeView.setText(timeHint);
            this.headerView.timeView.setVisibility(View.VISIBLE);
        } else {
            this.headerView.timeView.setVisibility(View.GONE);

        }

    }
}
