/*
 * Stand-in for a class of the Android-PullToRefresh fork the app was built with (the published
 * 2.1.1 library does not have it): pull-to-refresh around a HeaderFooterGridView, like the
 * library's PullToRefreshGridView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshHeaderFooterGridView extends PullToRefreshAdapterViewBase<HeaderFooterGridView> {

    public PullToRefreshHeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected HeaderFooterGridView createRefreshableView(Context context, AttributeSet attrs) {
        HeaderFooterGridView gridView = new HeaderFooterGridView(context, attrs);
        gridView.setId(R.id.gridview);
        return gridView;
    }
}
