package com.tordelix.app.views.home;

import android.view.View;
import android.widget.AdapterView;

/**
 * Child click handler; position still counts the header row, and onChildClicked converts it.
 */
class SearchAgeFragment$$ViewInjector$2 implements android.widget.AdapterView.OnItemClickListener {
    final SearchAgeFragment$$ViewInjector injector;
    final SearchAgeFragment obj;

    SearchAgeFragment$$ViewInjector$2(SearchAgeFragment$$ViewInjector injector, SearchAgeFragment obj) {
        this.injector = injector;
        this.obj = obj;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        obj.onChildClicked(position);
    }
}
