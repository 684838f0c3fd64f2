package com.tordelix.app.views.search;

import android.view.View;

/**
 * Shared listener for both cells of every child row.
 */
class SearchOverviewActivity$AgeAdapter$1 implements View.OnClickListener {
    final SearchOverviewActivity$AgeAdapter adapter;

    SearchOverviewActivity$AgeAdapter$1(SearchOverviewActivity$AgeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Both tags must hold Integers set by getChildView; they give the group index and the flat
        // child index.
        int groupPosition = ((Integer) view.getTag(2131558416)).intValue();
        int childPosition = ((Integer) view.getTag(2131558404)).intValue();
        // With no listener set, the tap is ignored.
        if (adapter.itemClickedListener != null)
            adapter.itemClickedListener.onItemClicked(groupPosition, childPosition);
    }
}
