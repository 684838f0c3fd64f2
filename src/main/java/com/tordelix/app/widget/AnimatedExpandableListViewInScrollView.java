package com.tordelix.app.widget;

import android.content.Context;
import android.view.View;

/**
 * AnimatedExpandableListView for use inside a ScrollView: it measures itself tall enough for all
 * its rows, so the outer ScrollView does the scrolling.
 */
public class AnimatedExpandableListViewInScrollView extends AnimatedExpandableListView {

    public AnimatedExpandableListViewInScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST size a measure spec can carry lets the list report its full height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
