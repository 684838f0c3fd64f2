package com.tordelix.app.widget;

/**
 * listView scroll to top to load more
 */
public interface PullListViewProxy$OnLoadListener {
    /**
     * Called with the proxy already loading. The caller ends the load with restoreIdle, showIdle
     * or showEnd.
     */
    void onLoadMore();
}
