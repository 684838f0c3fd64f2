package com.tordelix.app.views.search;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Accordion behavior for the age list: at most one group is open at a time.
 */
class SearchOverviewActivity$2 implements ExpandableListView.OnGroupClickListener {
    final SearchOverviewActivity activity;

    SearchOverviewActivity$2(SearchOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        if (activity.ageList.isGroupExpanded(groupPosition)) {
            activity.ageList.collapseGroup(groupPosition);
        } else {
            // Keep only the clicked group expanded.
            for (int i = 0; i < activity.ageAdapter.getGroupCount(); i++) {
                if (i == groupPosition) {
                    activity.ageList.expandGroup(i);
                } else {
                    activity.ageList.collapseGroup(i);
                }
            }
        }
        // The divider shows only while the last group is expanded, and hides in every other case.
        if (groupPosition == activity.ages.size() - 1 && activity.ageList.isGroupExpanded(groupPosition)) {
            activity.ageDivider.setVisibility(View.VISIBLE);
        } else {
            activity.ageDivider.setVisibility(View.GONE);
        }
        // Returning true consumes the click, so the list does not also toggle the group a second
        // time.
        return true;
    }
}
