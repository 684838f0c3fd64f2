package com.tordelix.app.views.rebate;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes a tap on the view bound as llayout_extract_balance to RebateActivity.initTitleBar, behind
 * the same debouncing as the other header listeners.
 */
class RebateNoticeClickListener extends DebouncingOnClickListener {
    private final RebateActivity$$ViewInjector viewBinder;

    private final RebateActivity activity;

    RebateNoticeClickListener(RebateActivity$$ViewInjector viewBinder, RebateActivity activity) {
        this.viewBinder = viewBinder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.initTitleBar();
    }
}
