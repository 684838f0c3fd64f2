package com.tordelix.app.views.search;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Switch button for hot searches; debounced, so rapid repeat taps trigger a single refresh.
 */
class SearchOverviewActivity$$ViewInjector$4 extends DebouncingOnClickListener {
    final SearchOverviewActivity$$ViewInjector injector;
    final SearchOverviewActivity target;

    SearchOverviewActivity$$ViewInjector$4(SearchOverviewActivity$$ViewInjector injector, SearchOverviewActivity target) {
        this.injector = injector;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.onSwitchHotSearchClicked();
    }
}
