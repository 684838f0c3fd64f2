package com.tordelix.app.views.search;

import android.view.ViewTreeObserver;

import com.tordelix.app.util.Utils;

class SearchCategoryActivity$CategoryChildAdapter$1 implements ViewTreeObserver.OnGlobalLayoutListener {

    final SearchCategoryActivity$CategoryChildAdapter adapter;

    SearchCategoryActivity$CategoryChildAdapter$1(SearchCategoryActivity$CategoryChildAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Fires on every layout pass; comparing widths stops the rebind below from triggering endless
     * relayouts.
     */
    public void onGlobalLayout() {
        // No cells laid out yet means no width to measure.
        if (this.adapter.gridView.getChildCount() > 0) {
            int width = this.adapter.gridView.getChildAt(0).getWidth();
            // Once the cell width is known, make the covers square and reload them
            if (this.adapter.lastWidth != width) {
                this.adapter.lastWidth = width;
                this.adapter.columnWidth = this.adapter.lastWidth;
                this.adapter.columnHeight = this.adapter.columnWidth;
                // Thumbnail size follows the measured column width.
                this.adapter.thumbnailSize = Utils.getThumbnailSize(this.adapter.context, this.adapter.columnWidth);
                this.adapter.notifyDataSetChanged();
            }
        }
    }
}
