/*
 * Loads the rebate overview through the LCE base flow and handles paging of the rebate history
 * list by itself. The first overview load starts page 1 of the history. Each successful page is
 * appended to histories, or replaces them on a refresh, and the result goes to RebateView together
 * with the expects strings. page, lastPage and histories live on the presenter, so attachView can
 * restore the load-more state for a newly attached view.
 */
package com.tordelix.app.views.rebate;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.api.RebateApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.RebateHistory;
import com.tordelix.app.net.model.RebateHistoryResult;
import com.tordelix.app.net.model.RebateOverview;

import java.util.Arrays;
import java.util.List;

public class RebatePresenter extends MvpLcePresenter<RebatePresenter.RebateView, RebateOverview> {
    /**
     * Read when a history response arrives, not when it was sent, to decide whether that response
     * replaces or extends histories.
     */
    boolean refreshing = false;

    /**
     * Next page number to request. It starts at 1 and goes up only after a non-empty page.
     */
    protected int page = 1;
    RebateHistory[] histories;
    protected boolean lastPage = false;

    @Override
    public void onDataLoaded(RebateOverview data) {
        super.onDataLoaded(data);
        // Only the first overview load starts the history. Later overview refreshes leave the
        // loaded pages as they are.
        if(histories == null) {
            refreshHistory();
        }
    }

    @Override
    public void attachView(RebateView view) {
        super.attachView(view);
        // A view attached after data exists gets the footer state again, but not the list itself.
        if(histories != null) {
            // already has data before attach
            if(lastPage) {
                view.showNoMore();
            } else {
                view.showLoadMoreIndicator();
            }
        }
    }

    @Override
    public void destroy(boolean cacheData) {
        if(isViewAttached()) {
            // The view is reset to the load-more state before the base class detaches or caches
            // it.
            getView().showLoadMoreIndicator();
        }
        super.destroy(cacheData);
    }

    @Override
    public void refresh() {
        Request request = RebateApi.getRebateOverview(this);
        executeRequest(request);
    }

    public void refreshHistory() {
        // A refresh leaves page alone until success. onSuccess then resets histories and page
        // before merging, so the first page replaces the old list.
        refreshing = true;
        loadPage(1);
    }

    public void loadNextPage() {
        refreshing = false;
        loadPage(page);
    }

    private void loadPage(int pageNum) {
        Request request = RebateApi.getRebateHistory(pageNum, new RequestCallback<RebateHistoryResult>() {

            @Override
            public void onUnknownError() {
                // On any failure the footer goes back to the load-more state, and page stays where
                // it was.
                if(isViewAttached()) {
                    getView().showLoadMoreIndicator();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if(isViewAttached()) {
                    getView().showLoadMoreIndicator();
                }
            }

            @Override
            public void onSuccess(RebateHistoryResult response) {
                if(refreshing) {
                    histories = null;
                    page = 1;
                }

                // After a refresh histories is null here, so the merge returns only the new page.
                histories = mergeHistories(histories, response.getHistories());

                // check is last page
                if(checkEmpty(response.getHistories())) {
                    lastPage = true;
                } else {
                    lastPage = false;
                    page++;
                }

                if(isViewAttached()) {
                    if(lastPage) {
                        getView().showNoMore();
                    } else {
                        getView().showLoadMoreIndicator();
                    }
                    getView().showHistoryAndExpects(histories, response.getExpects());
                }
            }
        });

        // The request goes straight to the application queue rather than through executeRequest,
        // so the base LCE flow does not see history loads.
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    protected boolean checkEmpty(RebateHistory[] data) {
        return isHistoryEmpty(data);
    }

    protected RebateHistory[] mergeHistories(RebateHistory[] refreshedData, RebateHistory[] paginationData) {
        List<RebateHistory> list = new java.util.ArrayList<>();
        if(refreshedData != null) {
            list.addAll(Arrays.asList(refreshedData));
        }
        if(paginationData != null) {
            list.addAll(Arrays.asList(paginationData));
        }
        return list.toArray(new RebateHistory[list.size()]);
    }

    protected boolean isHistoryEmpty(RebateHistory[] histories) {
        return histories == null || histories.length == 0;
    }

    public double getAvailableBalance() {
        // Returns 0.0 until an overview has been loaded.
        return data != null ? data.getAvailBalance() : 0.0;
    }

    /**
     * Besides the LCE callbacks, the view must show the merged history with its expects strings
     * and switch between the load-more footer and the end footer.
     */
    public interface RebateView extends MvpLceView<RebateOverview> {
        void showHistoryAndExpects(RebateHistory[] histories, String[] expects);
        void showLoadMoreIndicator();
        void showNoMore();
    }
}
