package com.tordelix.app.views.search;

import android.view.ViewTreeObserver;

import com.tordelix.app.util.Utils;

/**
 * Makes style cells square using the width of the first laid-out cell.
 */
class SearchOverviewActivity$StyleAdapter$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final SearchOverviewActivity$StyleAdapter adapter;

    SearchOverviewActivity$StyleAdapter$1(SearchOverviewActivity$StyleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onGlobalLayout() {
        // With an empty grid there is no cell to measure, so the sizes stay as they were.
        if (adapter.gridView.getChildCount() > 0) {
            int width = adapter.gridView.getChildAt(0).getWidth();
            // The change check matters: notifyDataSetChanged causes another layout pass, and
            // without it this would loop.
            if (adapter.columnWidth != width) {
                adapter.columnWidth = width;
                adapter.itemWidth = adapter.columnWidth;
                // Height equals width; a 240 px column gives 240 x 240 cells.
                adapter.itemHeight = adapter.itemWidth;
                adapter.imageSize = Utils.getImageSize(adapter.context, adapter.itemWidth);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
