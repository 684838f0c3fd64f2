/*
 * Stand-in for a class of the Android-PullToRefresh fork the app was built with (the published
 * 2.1.1 library does not have it): pull-to-refresh around a PinnedHeaderExpandableListView, like
 * the library's PullToRefreshExpandableListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshPinnedHeaderExpandableListView extends PullToRefreshAdapterViewBase<PinnedHeaderExpandableListView> {

    public PullToRefreshPinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshPinnedHeaderExpandableListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected PinnedHeaderExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedHeaderExpandableListView listView = new PinnedHeaderExpandableListView(context, attrs);
        // As in the library's list classes, so ListActivity/ListFragment code can find it.
        listView.setId(android.R.id.list);
        return listView;
    }
}
