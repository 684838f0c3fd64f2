/*
 * Binds the age screen's two lists into a SearchAgeFragment and sends their item clicks back to
 * it. inject looks up each required view by id, stores it in the fragment's field and attaches a
 * listener that forwards the tapped position. reset clears both fields again.
 */
package com.tordelix.app.views.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordelix.app.R;

public class SearchAgeFragment$$ViewInjector<T extends SearchAgeFragment> implements butterknife.ButterKnife.Injector<T> {

    @Override
    public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The text argument only describes this binding for the finder's error report when the
        // layout lacks the id.
        view = (View) finder.findRequiredView(source, R.id.category_age_group_lv, "field 'mGroupLv' and method 'onGroupItemClicked'");
        target.groupListView = (ListView) finder.castView(view, R.id.category_age_group_lv, "field 'mGroupLv'");
        ((AdapterView<?>) view).setOnItemClickListener(new GroupItemClickListener(this, target));

        view = (View) finder.findRequiredView(source, R.id.category_child_lv, "field 'mChildLv' and method 'onChildItemClicked'");
        target.childListView = (ListView) finder.castView(view, R.id.category_child_lv, "field 'mChildLv'");
        ((AdapterView<?>) view).setOnItemClickListener(new ChildItemClickListener(this, target));
    }

    @Override
    public void reset(T target) {
        // Nulling both fields lets the fragment drop its view references once the binding is
        // reset.
        target.groupListView = null;
        target.childListView = null;
    }

    private static class GroupItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        GroupItemClickListener(SearchAgeFragment$$ViewInjector injector, SearchAgeFragment obj) {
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

    private static class ChildItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        final SearchAgeFragment$$ViewInjector injector;
        final SearchAgeFragment obj;

        ChildItemClickListener(SearchAgeFragment$$ViewInjector injector, SearchAgeFragment obj) {
            this.injector = injector;
            this.obj = obj;

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            obj.onChildClicked(position);
        }
    }

}
