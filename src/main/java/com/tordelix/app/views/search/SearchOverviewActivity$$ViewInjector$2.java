package com.tordelix.app.views.search;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a category grid tap, passing only the position to the activity.
 */
class SearchOverviewActivity$$ViewInjector$2 implements AdapterView.OnItemClickListener {
    final SearchOverviewActivity$$ViewInjector injector;
    final SearchOverviewActivity target;

    SearchOverviewActivity$$ViewInjector$2(SearchOverviewActivity$$ViewInjector injector, SearchOverviewActivity target) {
        this.injector = injector;
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        target.onCategoryItemClicked(position);
    }
}
