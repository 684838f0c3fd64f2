package com.tordelix.app.views.home;

import android.view.ViewTreeObserver;

import com.tordelix.app.util.Utils;

class SearchCategoryFragment$CategoryChildAdapter$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final SearchCategoryFragment$CategoryChildAdapter adapter;

    SearchCategoryFragment$CategoryChildAdapter$1(SearchCategoryFragment$CategoryChildAdapter adapter) {
        this.adapter = adapter;

    }

    /**
     * Runs after every layout and makes cells square from the first visible cell's width. Example:
     * a 240 px cell gives itemHeight 240. The cachedWidth check stops the refresh it triggers from
     * looping.
     */
    @Override
    public void onGlobalLayout() {
        // 网格列宽变化时，按列宽重新计算图片高度和缩略图尺寸
        if (adapter.gridView.getChildCount() > 0) {
            int visibleFirstWidth = adapter.gridView
                    .getChildAt(0).getWidth();
            if (adapter.cachedWidth != visibleFirstWidth) {
                adapter.cachedWidth = visibleFirstWidth;
                adapter.itemWidth = adapter.cachedWidth;
                adapter.itemHeight = adapter.itemWidth;
                adapter.imageSize = Utils.calculateImageSize(adapter.context, adapter.itemWidth);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
