/*
 * Binds the two category views of SearchCategoryActivity through ButterKnife's finder: the list at
 * group_lv goes into groupListView and the grid at child_gv into childGridView. Each view gets an
 * item-click listener that forwards only the clicked position to the activity. reset clears both
 * fields.
 */
package com.tordelix.app.views.search;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Injector;

import com.tordelix.app.R;

public class SearchCategoryActivity$$ViewInjector<T extends SearchCategoryActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View temp;
        // If the id is absent from source, findRequiredView raises an error instead of returning
        // null, and this string names the field and method in that error.
        temp = finder.findRequiredView(source, R.id.group_lv, "field 'mGroupLv' and method 'onGroupItemClicked'");
        target.groupListView = finder.castView(temp, R.id.group_lv, "field 'mGroupLv'");
        ((AdapterView<?>) temp).setOnItemClickListener(new GroupItemClickListener(this, target));

        temp = finder.findRequiredView(source, R.id.child_gv, "field 'mChildGv' and method 'onChildItemClicked'");
        target.childGridView = finder.castView(temp, R.id.child_gv, "field 'mChildGv'");
        ((AdapterView<?>) temp).setOnItemClickListener(new ChildItemClickListener(this, target));
    }

    /**
     * Only the view fields are cleared; listeners already set on the views keep their reference to
     * target.
     */
    public void reset(T target) {
        target.groupListView = null;
        target.childGridView = null;
    }

    private static class GroupItemClickListener implements AdapterView.OnItemClickListener {

        final SearchCategoryActivity$$ViewInjector injector;

        final SearchCategoryActivity target;

        GroupItemClickListener(SearchCategoryActivity$$ViewInjector injector, SearchCategoryActivity target) {
            this.injector = injector;
            this.target = target;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the group adapter's list, and selectGroup swaps the grid's
            // children to match.
            this.target.selectGroup(position);
        }
    }

    private static class ChildItemClickListener implements AdapterView.OnItemClickListener {

        final SearchCategoryActivity$$ViewInjector injector;

        final SearchCategoryActivity target;

        ChildItemClickListener(SearchCategoryActivity$$ViewInjector injector, SearchCategoryActivity target) {
            this.injector = injector;
            this.target = target;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the position is passed; onChildClicked resolves it against whichever group is
            // currently selected.
            this.target.onChildClicked(position);
        }
    }
}
