package com.tordelix.app.widget;

/**
 * Told every time a PullToZoomScrollView scrolls, with the new and the previous scroll offsets.
 */
public interface PullToZoomScrollView$OnScrollViewChangedListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
