/*
 * Debounced click handler for the sign button that calls the activity's sign method. The
 * ButterKnife base class drops rapid repeat clicks, and the injector reference is only stored.
 */
package com.tordelix.app.views.account;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SignButtonClickListener extends DebouncingOnClickListener {
    final SignStatisticsActivity$$ViewInjector injector;
    final SignStatisticsActivity activity;

    SignButtonClickListener(SignStatisticsActivity$$ViewInjector injector, SignStatisticsActivity activity) {
        this.injector = injector;
        this.activity = activity;
    }

    @Override // butterknife.internal.DebouncingOnClickListener
    public void doClick(View p0) {
        this.activity.sign();
    }
}
