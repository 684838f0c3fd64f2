package com.tordelix.app.views.home;

import android.view.View;
import android.widget.AdapterView;

/**
 * Grid click handler; the grid has no header, so position is the child index.
 */
class SearchCategoryFragment$$ViewInjector$2 implements android.widget.AdapterView.OnItemClickListener {
    final SearchCategoryFragment$$ViewInjector injector;
    final SearchCategoryFragment obj;

    SearchCategoryFragment$$ViewInjector$2(SearchCategoryFragment$$ViewInjector injector, SearchCategoryFragment obj) {
        this.injector = injector;
        this.obj = obj;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        obj.onChildClicked(position);
    }
}
