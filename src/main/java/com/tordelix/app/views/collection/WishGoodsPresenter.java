/*
 * Loads pages of wished goods for one wish type, keeping them in the base class's data array, and
 * removes an entry by wish id. Refresh asks the API for page 1 and endRefresh asks for the base
 * class's currentPage, passing this presenter as the callback. Page results are joined by
 * mergeData, and an empty page marks the end. Positions from the view are indices into data.
 * autoRefresh gates isDataMissing, so data is loaded only while the view is active.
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
import com.tordelix.app.net.model.WishGoods;
import com.tordelix.app.views.collection.WishActivity.WishType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WishGoodsPresenter extends BaseGoodsesPresenter<WishGoodsPresenter.WishGoodsView, WishGoods[]> {
    private WishType wishType;

    private boolean autoRefresh;

    public WishGoodsPresenter(WishType wishType) {
        this.wishType =wishType;
    }

    /**
     * getView() is used before any attachment check, so a view must be attached when this starts.
     */
    private void deleteWish(final String wishId) {
        getView().showProgress("", false);
        Request request = CollectionApi.cancelWishlist(wishId, new RequestCallback<EmptyResult>() {
            @Override
            public void onError(int code, String msg) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(getView().getContext().getString(R.string.message_collect_failure));
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                List<WishGoods> wishGoodsList = new ArrayList<>();
                // Keeps every entry whose wish id differs, so all entries sharing the deleted id
                // are dropped. data is updated even if the view has gone, and the view is only
                // told when it is attached.
                for (WishGoods wishGoods : data) {
                    if (!wishGoods.getWishId().equals(wishId)) {
                        wishGoodsList.add(wishGoods);
                    }
                }
                data = wishGoodsList.toArray(new WishGoods[wishGoodsList.size()]);

                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showData(data);
                    getView().showMessage(getView().getContext().getString(R.string.message_collection_canceled));
                }
            }

            @Override
            public void onUnknownError() {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(getView().getContext().getString(R.string.message_collect_failure));
                }
            }
        });

        // Uses the shared default retry policy and the application's request queue.
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    protected Goods findGoods(int goodsId) {
        // Returns null for a null array or an index outside it.
        return data != null && goodsId >= 0 && goodsId < data.length ?
                data[goodsId] : null;
    }

    public boolean isEmpty(WishGoods[] data) {
        return data == null || data.length == 0;
    }

    @Override
    public WishGoods[] mergeData(WishGoods[] oldData, WishGoods[] newData) {
        List<WishGoods> list = new ArrayList<>();
        if (oldData != null) {
            list.addAll(Arrays.asList(oldData));
        }
        if (newData != null) {
            list.addAll(Arrays.asList(newData));
        }
        return list.toArray(new WishGoods[list.size()]);
    }


    public void openGoodsAt(int position) {
        if (data != null && position >= 0 && position < data.length ) {
            getView().openGoodsDetail(data[position]);
        }
    }

    public void setAutoRefresh(boolean autoRefresh) {
        // Stores the flag before checking, because isDataMissing reads it; turning it off never
        // starts a refresh.
        this.autoRefresh = autoRefresh;
        if (isDataMissing()) {
            refresh();
        }
    }

    public void deleteWishAt(int position) {
        if (data != null && position >= 0 && position < data.length ) {
            deleteWish(data[position].getWishId());
        }
    }


    @Override
    public boolean checkLastPage(WishGoods[] data) {
        return isEmpty((WishGoods[]) data);
    }

    @Override
    public boolean isDataMissing() {
        // Data counts as missing only while autoRefresh is on.
        return super.isDataMissing() && autoRefresh;
    }

    @Override
    public void refresh() {
        super.refresh();
        executeRequest(CollectionApi.getGoodsWishlist(wishType, 1, this));
    }

    @Override
    public void endRefresh() {
        super.endRefresh();
        executeRequest(CollectionApi.getGoodsWishlist(wishType, currentPage, this));
    }


    /**
     * Adds opening a goods detail screen to the base load view.
     */
    public interface WishGoodsView extends MvpLceLoadView<WishGoods[]> {

        void openGoodsDetail(Goods goods);
    }
}
