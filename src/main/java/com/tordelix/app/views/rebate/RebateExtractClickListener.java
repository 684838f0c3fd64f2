package com.tordelix.app.views.rebate;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Calls openExtract, which passes the presenter's available balance to the extract screen and
 * waits for a result under request code 100; the debouncing base class drops rapid repeat taps.
 */
class RebateExtractClickListener extends DebouncingOnClickListener {
    private final RebateActivity$$ViewInjector viewBinder;

    private final RebateActivity activity;

    RebateExtractClickListener(RebateActivity$$ViewInjector viewBinder, RebateActivity activity) {
        this.viewBinder = viewBinder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.openExtract();
    }
}
