/*
 * Paged LCE presenter that merges each loaded page into the held data through the subclass's
 * mergeData. currentPage advances until checkLastPage reports the end, and the view is told
 * whether to offer loading more. The refreshing flag makes the next result replace the held data
 * and restart from page 1. The flag stays set until endRefresh is called. Errors, unknown errors
 * and destroy re-enable load-more so the view can try again.
 */
package com.tordelix.app.mvp;

public abstract class MvpLceLoadPresenter<V extends MvpLceLoadView<M>, M> extends MvpLcePresenter<V, M> {

    /*是否正在刷新*/
    private boolean refreshing = false;
    /*当前页面，第一页从 1 开始*/
    protected int currentPage = 1;
    /*是否到最后一页*/
    protected boolean reachedEnd = false;

    protected abstract boolean checkLastPage(M data);

    protected abstract M mergeData(M oldData, M newData);

    @Override
    public void onError(int flag, String msg) {
        super.onError(flag, msg);
        if (isViewAttached()) {
            getView().enableLoadMore();
        }
    }

    public void attachView(V view) {
        super.attachView(view);
        // When a presenter that already holds data is re-attached, it restores the view's footer
        // state as well as its content.
        if (data != null) {
            if (reachedEnd) {
                view.showNoMore();
            } else {
                view.enableLoadMore();
            }
        }
    }

    @Override
    public void refresh() {
        // Only marks the next onDataLoaded as a reload. The flag stays set until endRefresh.
        refreshing = true;
    }

    public void endRefresh() {
        refreshing = false;
    }

    @Override
    public void onDataLoaded(M data) {
        loading = false;
        if (refreshing) {
            // Clearing first means mergeData gets null as the old data.
            this.data = null;
            currentPage = 1;
        }
        this.data = mergeData(this.data, data);
        // Example: page 1 that is not the last moves currentPage to 2. If page 2 is the last,
        // reachedEnd becomes true and currentPage stays 2.
        if (isLastPage(data)) {
            reachedEnd = true;
        } else {
            reachedEnd = false;
            currentPage++;
        }
        if (isViewAttached()) {
            getView().showData(this.data);
            getView().showContent();
            if (reachedEnd) {
                getView().showNoMore();
            } else {
                getView().enableLoadMore();
            }
        }
    }

    @Override
    public void destroy(boolean retainInstance) {
        if (isViewAttached()) {
            getView().enableLoadMore();
        }
        super.destroy(retainInstance);
    }

    @Override
    public void onUnknownError() {
        super.onUnknownError();
        if (isViewAttached()) {
            getView().enableLoadMore();
        }
    }

    protected boolean isLastPage(M data) {
        return checkLastPage(data);
    }

    public boolean isRefreshing() {
        return refreshing;
    }
}
