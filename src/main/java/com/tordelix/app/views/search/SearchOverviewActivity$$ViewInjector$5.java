package com.tordelix.app.views.search;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * More button for categories; debounced, so rapid repeat taps open one screen.
 */
class SearchOverviewActivity$$ViewInjector$5 extends DebouncingOnClickListener {
    final SearchOverviewActivity$$ViewInjector injector;
    final SearchOverviewActivity target;

    SearchOverviewActivity$$ViewInjector$5(SearchOverviewActivity$$ViewInjector injector, SearchOverviewActivity target) {
        this.injector = injector;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.onCategoryMoreClicked();
    }
}
