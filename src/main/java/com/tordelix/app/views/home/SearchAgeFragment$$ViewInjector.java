package com.tordelix.app.views.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordelix.app.R;

/**
 * Binds both list views and their click listeners into the target fragment.
 */
public class SearchAgeFragment$$ViewInjector<T extends SearchAgeFragment> implements butterknife.ButterKnife.Injector<T> {

    @Override
    public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the layout lacks this id, so fragment_search_age must
        // contain both lists.
        view = (View) finder.findRequiredView(source, R.id.category_age_group_lv, "field 'mGroupLv' and method 'onGroupItemClicked'");
        target.groupListView = (ListView) finder.castView(view, R.id.category_age_group_lv, "field 'mGroupLv'");
        ((AdapterView<?>) view).setOnItemClickListener(new SearchAgeFragment$$ViewInjector$1(this, target));

        view = (View) finder.findRequiredView(source, R.id.category_child_lv, "field 'mChildLv' and method 'onChildItemClicked'");
        target.childListView = (ListView) finder.castView(view, R.id.category_child_lv, "field 'mChildLv'");
        ((AdapterView<?>) view).setOnItemClickListener(new SearchAgeFragment$$ViewInjector$2(this, target));
    }

    @Override
    public void reset(T target) {
        // Drops only the view references; adapters, lists and listeners already set on the views
        // stay.
        target.groupListView = null;
        target.childListView = null;
    }

}
