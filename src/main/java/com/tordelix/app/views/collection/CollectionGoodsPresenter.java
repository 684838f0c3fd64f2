/*
 * Loads the user's favourited goods page by page and removes a single favourite through the
 * collection API. Pages come in through BaseGoodsesPresenter's callbacks: refresh asks for page 1,
 * endRefresh asks for currentPage, and mergeData appends each page to the data array. autoRefresh
 * gates isDataMissing, so nothing is fetched automatically until the view marks the tab active. An
 * unfavourite that succeeds filters the goods out of the local array and pushes the shorter array
 * to the view without fetching again.
 */
package com.tordelix.app.views.collection;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.BaseGoodsesPresenter;
import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.api.CollectionApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionGoodsPresenter extends BaseGoodsesPresenter<CollectionGoodsPresenter.CollectionGoodsView, Goods[]> {
    private boolean autoRefresh;

    private void unfavorite(final long goodsId) {
        // A progress indicator is shown before the request, and each of the three callbacks
        // dismisses it.
        getView().showProgress("", false);
        Request req = CollectionApi.cancelGoodsCollection(String.valueOf(goodsId), new RequestCallback<EmptyResult>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(getView().getContext().getString(R.string.error_default));
                }
            }

            @Override
            public void onSuccess(EmptyResult emptyResult) {
                List<Goods> result = new ArrayList<>();
                // Every entry with a matching id is dropped, duplicates included. data is replaced
                // even when the view is detached, so the list is already correct when the view
                // attaches again.
                for (Goods goods : data) {
                    if (goods.getId() != goodsId) {
                        result.add(goods);
                    }
                }
                data = result.toArray(new Goods[result.size()]);
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showData(data);
                    getView().showMessage(getView().getContext().getString(R.string.unlike_success));
                }
            }

            @Override
            public void onUnknownError() {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(getView().getContext().getString(R.string.error_default));
                }
            }
        });

        req.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(req);
    }

    @Override
    protected Goods findGoods(int postion) {
        // Returns null for a null array or an index outside zero to length minus one.
        return data != null && postion >= 0 && postion < data.length ? data[postion] : null;
    }

    @Override
    public boolean checkLastPage(Goods[] data) {
        // A null or empty page marks the last page.
        return data == null || data.length == 0;
    }

    @Override
    public Goods[] mergeData(Goods[] oldGoods, Goods[] newGoods) {
        List<Goods> result = new ArrayList<>();
        // Old items come first and new ones follow; a null side is skipped. Example: 3 old and 2
        // new give 5 items, and null and 2 new give 2.
        if (oldGoods != null) {
            result.addAll(Arrays.asList(oldGoods));
        }
        if (newGoods != null) {
            result.addAll(Arrays.asList(newGoods));
        }

        return result.toArray(new Goods[result.size()]);
    }

    public void openGoodsAt(int position) {
        if (data != null && position >= 0 && position < data.length) {
            getView().openGoodsDetail(data[position]);
        }
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        // A refresh starts only when autoRefresh is now true and the base class reports data
        // missing.
        if (isDataMissing()) {
            refresh();
        }
    }

    public void removeGoods(int index) {
        if (data != null && index >= 0 && index < data.length) {
            // The index is turned into a goods id before the asynchronous request, so the request
            // still targets the right item even if data changes meanwhile.
            unfavorite(data[index].getId());
        }
    }

    @Override
    public boolean isDataMissing() {
        // With autoRefresh false this is always false, whatever the base class reports.
        return super.isDataMissing() && autoRefresh;
    }

    @Override
    public void refresh() {
        super.refresh();
        // A refresh always asks for page 1.
        Request req = CollectionApi.getGoodsCollection(1, this);
        executeRequest(req);
    }

    @Override
    public void endRefresh() {
        super.endRefresh();
        // currentPage is read after super.endRefresh runs.
        Request req = CollectionApi.getGoodsCollection(currentPage, this);
        executeRequest(req);
    }

    /**
     * Adds navigation to the detail screen on top of the load, content and error view.
     */
    public interface CollectionGoodsView extends MvpLceLoadView<Goods[]> {
        void openGoodsDetail(Goods goods);
    }
}
