package com.tordelix.app.views.rebate;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Opens RebateHistoryActivity when the view bound as rl_detail is tapped; as a debouncing listener
 * it ignores a tap that follows another too closely.
 */
class RebateDetailClickListener extends DebouncingOnClickListener {
    private final RebateActivity$$ViewInjector viewBinder;

    private final RebateActivity activity;

    RebateDetailClickListener(RebateActivity$$ViewInjector viewBinder, RebateActivity activity) {
        this.viewBinder = viewBinder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.openDetail();
    }
}
