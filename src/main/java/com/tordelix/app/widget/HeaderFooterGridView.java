package com.tordelix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * GridView with full-width header and footer rows: the pull-to-refresh library's grid of that
 * name, whose wrapped adapter maps grid positions back to the data (header, footer and padding
 * cells have no item and id -1). Headers added here are plain rows, not items.
 */
public class HeaderFooterGridView extends com.handmark.pulltorefresh.library.HeaderFooterGridView {

    public HeaderFooterGridView(Context context) {
        super(context);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        addHeaderView(view, null, false);
    }
}
