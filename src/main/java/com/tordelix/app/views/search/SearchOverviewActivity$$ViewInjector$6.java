package com.tordelix.app.views.search;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * More button for styles; debounced, so rapid repeat taps request one refresh.
 */
class SearchOverviewActivity$$ViewInjector$6 extends DebouncingOnClickListener {
    final SearchOverviewActivity$$ViewInjector injector;
    final SearchOverviewActivity target;

    SearchOverviewActivity$$ViewInjector$6(SearchOverviewActivity$$ViewInjector injector, SearchOverviewActivity target) {
        this.injector = injector;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.onStyleMoreClicked();
    }
}
