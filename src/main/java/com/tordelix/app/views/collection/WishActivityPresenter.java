/*
 * Loads the wish list for one WishType page by page and answers the fragment's taps by index into
 * the inherited data array. refresh asks for page 1 and endRefresh for currentPage. mergeData
 * appends a page to the earlier ones, and checkLastPage treats an empty page as the last.
 * setUserVisible starts loading only when the page is visible and has no data. Deleting calls the
 * cancel-wishlist API, rebuilds data without that wish, and pushes the result to the view if it is
 * still attached.
 */
package com.tordelix.app.views.collection;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.BaseActivitiesPresenter;
import com.tordelix.app.net.api.CollectionApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Product;
import com.tordelix.app.net.model.WishProduct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WishActivityPresenter
        extends BaseActivitiesPresenter<WishActivityPresenter$WishActivityView, WishProduct[]> {
    private WishActivity.WishType wishType;

    /**
     * Set from the fragment. While it is false, isDataMissing reports false, so no load starts.
     */
    private boolean userVisible;

    public WishActivityPresenter(WishActivity.WishType wishType) {
        this.wishType = wishType;
    }

    /**
     * Shows progress, then cancels the wish remotely. Both error paths dismiss progress and show
     * the same message, and only while the view is attached.
     */
    private void deleteWish(final String wishId) {
        getView().showProgress("", false);
        Request request = CollectionApi.cancelWishlist(wishId, new RequestCallback<EmptyResult>() {
            @Override
            public void onError(int error, String message) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(getView().getContext().getString(2131100558));
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                // Every entry with this wish id is dropped from data, even if the view has gone.
                // For example, 5 items with one match leave 4, which are shown again through
                // showData.
                List<WishProduct> wishes = new ArrayList<>();
                for (WishProduct p : data) {
                    if (!p.getWishId().equals(wishId)) {
                        wishes.add(p);
                    }
                }
                data = wishes.toArray(new WishProduct[wishes.size()]);

                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showData(data);
                    getView().showMessage(getView().getContext().getString(2131100560));
                }
            }

            @Override
            public void onUnknownError() {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(getView().getContext().getString(2131100558));
                }
            }
        });
        // Uses the shared retry policy and the application-wide request queue.
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    protected Product findProduct(int postId) {
        if (data != null && postId >= 0 && postId < data.length) {
            return data[postId];
        } else {
            return null;
        }
    }

    public boolean isEmptyData(WishProduct[] data) {
        return data == null || data.length == 0;
    }

    @Override
    public WishProduct[] mergeData(WishProduct[] oldProducts, WishProduct[] newProducts) {
        List<WishProduct> products = new ArrayList<>();
        if (oldProducts != null) {
            products.addAll(Arrays.asList(oldProducts));
        }
        if (newProducts != null) {
            products.addAll(Arrays.asList(newProducts));
        }

        return products.toArray(new WishProduct[products.size()]);
    }

    public void openProduct(int index) {
        if (data != null && index >= 0 && index < data.length) {
            getView().openProduct(data[index]);
        }
    }

    /**
     * Calls refresh only when the base reports missing data and the page is now visible.
     */
    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
        if (isDataMissing()) {
            refresh();
        }
    }

    public void deleteWishAt(int index) {
        if (data != null && index >= 0 && index < data.length) {
            deleteWish(data[index].getWishId());
        }
    }

    @Override
    public boolean checkLastPage(WishProduct[] data) {
        return isEmptyData((WishProduct[]) data);
    }

    @Override
    public boolean isDataMissing() {
        return super.isDataMissing() && userVisible;
    }

    @Override
    public void refresh() {
        super.refresh();
        Request request = CollectionApi.getActivityWishlist(wishType, 1, this);
        executeRequest(request);
    }

    @Override
    public void endRefresh() {
        // Requests currentPage, as kept by the base class, after super.endRefresh.
        super.endRefresh();
        Request request = CollectionApi.getActivityWishlist(wishType, currentPage, this);
        executeRequest(request);
    }
}
