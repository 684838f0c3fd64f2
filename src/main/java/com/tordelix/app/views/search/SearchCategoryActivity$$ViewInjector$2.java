package com.tordelix.app.views.search;

import android.view.View;
import android.widget.AdapterView;

/**
 * Child cell click; onChildClicked opens the search results for that child.
 */
class SearchCategoryActivity$$ViewInjector$2 implements AdapterView.OnItemClickListener {

    final SearchCategoryActivity$$ViewInjector injector;

    final SearchCategoryActivity target;

    SearchCategoryActivity$$ViewInjector$2(SearchCategoryActivity$$ViewInjector injector, SearchCategoryActivity target) {
        this.injector = injector;
        this.target = target;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.target.onChildClicked(position);
    }
}
