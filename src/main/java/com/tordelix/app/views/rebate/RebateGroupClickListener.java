package com.tordelix.app.views.rebate;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Returning true marks every group click as handled, so a tap never collapses or re-expands a
 * group and the groups stay as showHistoryAndExpects expanded them.
 */
class RebateGroupClickListener implements ExpandableListView.OnGroupClickListener {
    private final RebateActivity activity;

    RebateGroupClickListener(RebateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        return true;
    }
}
