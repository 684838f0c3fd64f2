package com.tordelix.app.views.home;

import android.view.View;
import android.widget.AdapterView;

/**
 * Group click handler; position goes to selectGroup unchanged since the list has no header.
 */
class SearchCategoryFragment$$ViewInjector$1 implements android.widget.AdapterView.OnItemClickListener {
    final SearchCategoryFragment$$ViewInjector injector;
    final SearchCategoryFragment obj;


    SearchCategoryFragment$$ViewInjector$1(SearchCategoryFragment$$ViewInjector injector, SearchCategoryFragment obj) {
        this.injector = injector;
        this.obj = obj;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        obj.selectGroup(position);
    }
}
