package com.tordelix.app.views.home;

import android.view.View;
import android.widget.AdapterView;

/**
 * Group click handler; the group list has no header, so position goes to selectGroup as is.
 */
class SearchAgeFragment$$ViewInjector$1 implements android.widget.AdapterView.OnItemClickListener {

    SearchAgeFragment$$ViewInjector$1(SearchAgeFragment$$ViewInjector injector, SearchAgeFragment obj) {
        this.injector = injector;
        this.obj = obj;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        obj.selectGroup(position);
    }

    final SearchAgeFragment$$ViewInjector injector;
    final SearchAgeFragment obj;
}
