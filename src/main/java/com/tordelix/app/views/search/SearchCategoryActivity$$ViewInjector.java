package com.tordelix.app.views.search;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Injector;

import com.tordelix.app.R;

/**
 * Binds both views by id and wires their item clicks; findRequiredView fails if either id is
 * absent from the layout.
 */
public class SearchCategoryActivity$$ViewInjector<T extends SearchCategoryActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View temp;
        temp = finder.findRequiredView(source, R.id.group_lv, "field 'mGroupLv' and method 'onGroupItemClicked'");
        target.groupListView = finder.castView(temp, R.id.group_lv, "field 'mGroupLv'");
        ((AdapterView<?>) temp).setOnItemClickListener(new SearchCategoryActivity$$ViewInjector$1(this, target));

        temp = finder.findRequiredView(source, R.id.child_gv, "field 'mChildGv' and method 'onChildItemClicked'");
        target.childGridView = finder.castView(temp, R.id.child_gv, "field 'mChildGv'");
        ((AdapterView<?>) temp).setOnItemClickListener(new SearchCategoryActivity$$ViewInjector$2(this, target));
    }

    /**
     * Clears only the view fields; the click listeners stay set on the views.
     */
    public void reset(T target) {
        target.groupListView = null;
        target.childGridView = null;
    }
}
