package com.tordelix.app.views.search;

import android.view.View;
import android.widget.AdapterView;

/**
 * Group row click; selectGroup swaps the grid to that group's children.
 */
class SearchCategoryActivity$$ViewInjector$1 implements AdapterView.OnItemClickListener {

    final SearchCategoryActivity$$ViewInjector injector;

    final SearchCategoryActivity target;

    SearchCategoryActivity$$ViewInjector$1(SearchCategoryActivity$$ViewInjector injector, SearchCategoryActivity target) {
        this.injector = injector;
        this.target = target;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.target.selectGroup(position);
    }
}
