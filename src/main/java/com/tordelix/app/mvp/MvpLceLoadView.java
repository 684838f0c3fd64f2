/*
 * Adds two paging states to the LCE view: no further pages, and more can be loaded.
 */
package com.tordelix.app.mvp;

public interface MvpLceLoadView<M> extends MvpLceView<M> {
    void showNoMore();

    void enableLoadMore();
}
