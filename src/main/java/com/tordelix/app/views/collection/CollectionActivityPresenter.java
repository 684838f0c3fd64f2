/*
 * Holds the collected products for the fragment, loading pages through CollectionApi and appending
 * each page to the existing array with mergeData. The refreshEnabled flag comes from the
 * fragment's active state and gates isDataMissing, so no automatic load happens while it is false.
 * Deletion goes from position to id. The cancel request runs on the app's request queue, and on
 * success every product with that id is dropped and the shorter array is pushed back to the view.
 */
package com.tordelix.app.views.collection;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.BaseActivitiesPresenter;
import com.tordelix.app.net.api.CollectionApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionActivityPresenter
        extends BaseActivitiesPresenter<CollectionActivityPresenter$CollectionActivityView, Product[]> {

    private boolean refreshEnabled;

    @Override
    protected Product findProduct(int position) {
        // Missing data or an out-of-range position gives null instead of throwing.
        return data != null && position >= 0 && position < data.length ? data[position] : null;
    }

    public boolean isEmptyArray(Product[] data) {
        return data == null || data.length == 0;
    }

    @Override
    public Product[] mergeData(Product[] existProducts, Product[] newProducts) {
        // Appends the new products after the existing ones and keeps duplicates. Either side may
        // be null: 3 existing and 2 new give 5, and two nulls give an empty array.
        List<Product> result = new ArrayList<>();
        if (existProducts != null) {
            result.addAll(Arrays.asList(existProducts));
        }
        if (newProducts != null) {
            result.addAll(Arrays.asList(newProducts));
        }
        return result.toArray(new Product[result.size()]);
    }

    public void openProductAt(int position) {
        if (data != null && position >= 0 && position < data.length) {
            getView().openProduct(data[position]);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        // Checked after the assignment, so enabling triggers the first load when data is missing,
        // while disabling never loads.
        if (isDataMissing()) {
            refresh();
        }
    }

    public void removeProductAt(int position) {
        if (data != null && position >= 0 && position < data.length) {
            // The id is read now, so the request deletes by id rather than by position.
            long productId = data[position].getId();
            deleteProduct(productId);
        }
    }

    private void deleteProduct(final long productId) {
        getView().showProgress("", false);

        Request request = CollectionApi.cancelActivityCollection(String.valueOf(productId),
                new RequestCallback<EmptyResult>() {
                    @Override
                    public void onFailure(int statusCode, String error) {
                        // View updates in each callback are skipped once the view has detached.
                        if (isViewAttached()) {
                            getView().dismissProgress();
                            getView().showMessage(getView().getContext()
                                    .getString(R.string.collection_delete_fail));
                        }
                    }

                    @Override
                    public void onSuccess(EmptyResult result) {
                        // remove the deleted product
                        List<Product> list = new ArrayList<Product>();
                        // Drops every entry with the id, repeats included, and replaces data even
                        // when the view has gone, so later positions match the server.
                        for (Product product : data) {
                            if (product.getId() != productId) {
                                list.add(product);
                            }
                        }
                        data = list.toArray(new Product[list.size()]);
                        if (isViewAttached()) {
                            getView().dismissProgress();
                            getView().showData(data);
                            getView().showMessage(getView().getContext().getString(R.string.collection_delete_success));
                        }
                    }

                    @Override
                    public void onError() {
                        if (isViewAttached()) {
                            getView().dismissProgress();
                            getView().showMessage(getView().getContext()
                                    .getString(R.string.collection_delete_fail));
                        }
                    }
                });
        // The request is queued on the application-wide Volley queue with the shared retry policy.
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean checkLastPage(Product[] data) {
        // An empty page marks the last page.
        return isEmptyArray((Product[]) data);
    }

    @Override
    public boolean isDataMissing() {
        // Both must hold: the base class finds data missing and refreshing is enabled.
        return super.isDataMissing() && refreshEnabled;
    }

    @Override
    public void refresh() {
        super.refresh();
        // A refresh always restarts from page 1.
        executeRequest(CollectionApi.getActivityCollection(1, this));
    }

    @Override
    public void endRefresh() {
        super.endRefresh();
        // Loading more continues from the base class's currentPage.
        executeRequest(CollectionApi.getActivityCollection(currentPage, this));
    }
}
