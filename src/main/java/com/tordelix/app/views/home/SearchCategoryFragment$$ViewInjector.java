/*
 * Binds the category screen's group ListView and child GridView into a SearchCategoryFragment and
 * forwards their item clicks to it. inject finds each required view by id, stores it on the
 * fragment and then sets a listener that passes the tapped position on. reset nulls both fields.
 */
package com.tordelix.app.views.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.tordelix.app.R;

public class SearchCategoryFragment$$ViewInjector<T extends SearchCategoryFragment> implements butterknife.ButterKnife.Injector<T> {
    @Override
    public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The text only describes this binding in the finder's error report if the layout lacks
        // the id.
        view = (View) finder.findRequiredView(source, R.id.category_group_lv, "field 'mGroupLv' and method 'onGroupItemClicked'");
        target.groupListView = (ListView) finder.castView(view, R.id.category_group_lv, "field 'mGroupLv'");
        ((AdapterView<?>) view).setOnItemClickListener(new GroupItemClickListener(this, target));

        view = (View) finder.findRequiredView(source, R.id.category_child_gv, "field 'mChildGv' and method 'onChildItemClicked'");
        // The grid has no header, so the position passed to onChildClicked is already the child
        // index.
        target.childGridView = (GridView) finder.castView(view, R.id.category_child_gv, "field 'mChildGv'");
        ((AdapterView<?>) view).setOnItemClickListener(new ChildItemClickListener(this, target));
    }

    @Override
    public void reset(T target) {
        // Clearing the fields stops the fragment from holding views after the binding is reset.
        target.groupListView = null;
        target.childGridView = null;
    }

    private static class GroupItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        final SearchCategoryFragment$$ViewInjector injector;
        final SearchCategoryFragment obj;


        GroupItemClickListener(SearchCategoryFragment$$ViewInjector injector, SearchCategoryFragment obj) {
            this.injector = injector;
            this.obj = obj;

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes straight into the fragment's groups list, since the group list
            // has no header either.
            obj.selectGroup(position);
        }
    }

    private static class ChildItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        final SearchCategoryFragment$$ViewInjector injector;
        final SearchCategoryFragment obj;

        ChildItemClickListener(SearchCategoryFragment$$ViewInjector injector, SearchCategoryFragment obj) {
            this.injector = injector;
            this.obj = obj;

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            obj.onChildClicked(position);
        }
    }
}
