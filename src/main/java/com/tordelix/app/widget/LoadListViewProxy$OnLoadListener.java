package com.tordelix.app.widget;

/**
 * listView scroll to bottom to load more
 */
public interface LoadListViewProxy$OnLoadListener {
    /**
     * Called once per load, with the proxy already in the loading state.
     */
    void onLoadMore();
}
