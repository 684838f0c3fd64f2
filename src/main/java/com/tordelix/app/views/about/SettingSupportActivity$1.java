package com.tordelix.app.views.about;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Toggles a question group with animation instead of the list's default expand and collapse.
 */
class SettingSupportActivity$1 implements ExpandableListView.OnGroupClickListener {
	final SettingSupportActivity activity;
	
	SettingSupportActivity$1(final SettingSupportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onGroupClick(final ExpandableListView parent, final View view, final int groupPosition, final long id) {
		if (activity.listView.isGroupExpanded(groupPosition)) {
			activity.listView.collapseGroupWithAnimation(groupPosition);
		} else {
			activity.listView.expandGroupWithAnimation(groupPosition);
		}
		// Returning true consumes the click, so the list doesn't also toggle the group itself.
		return true;
	}
}
