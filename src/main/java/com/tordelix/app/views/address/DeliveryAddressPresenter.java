/*
 * Keeps the loaded addresses in the inherited data array and turns row positions into address ids
 * for the view. refresh fetches the list through the inherited request flow, and addAddress opens
 * the editor with an empty id. Edit, delete and set-default do nothing when data is null or the
 * position is out of range. Delete and set-default show progress, queue a Volley request with the
 * application retry policy, and dismiss progress in every callback while the view is attached.
 */
package com.tordelix.app.views.address;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.net.api.DeliveryAddressApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.DeliveryAddress;
import com.tordelix.app.net.model.EmptyResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeliveryAddressPresenter extends MvpLcePresenter<DeliveryAddressPresenter.DeliveryAddressView, DeliveryAddress[]> {

    public interface DeliveryAddressView extends MvpLceView<DeliveryAddress[]> {
        void removeAddressAt(int position);

        void openAddressEditor(String addressId);

        void finishWithResult();
    }

    @Override
    public void refresh() {
        executeRequest(DeliveryAddressApi.getAddressList(this));
    }

    public void addAddress() {
        // An empty id opens the editor for adding rather than editing an address.
        getView().openAddressEditor("");
    }

    public void editAddress(int position) {
        if (this.data != null && position >= 0 && position < this.data.length) {
            getView().openAddressEditor(this.data[position].getAddressId());
        }
    }

    public void deleteAddress(final int position) {
        if (this.data != null && position >= 0 && position < this.data.length) {
            // The id is read now, but position is reused in onSuccess, so data must keep the same
            // order until the response arrives.
            String addressId = this.data[position].getAddressId();
            getView().showProgress("", false);
            Request request = DeliveryAddressApi.deleteAddress(addressId, new RequestCallback<EmptyResult>() {
                @Override
                public void onError(int code, String msg) {
                    if (isViewAttached()) {
                        getView().dismissProgress();
                        getView().showMessage(msg);
                    }
                }

                @Override
                public void onSuccess(EmptyResult model) {
                    // Arrays.asList is fixed-size, so it is copied into an ArrayList before
                    // removing. remove(int) drops by index: deleting position 1 from three entries
                    // leaves the old entries 0 and 2.
                    List<DeliveryAddress> list = new ArrayList<>();
                    list.addAll(Arrays.asList(DeliveryAddressPresenter.this.data));
                    list.remove(position);
                    // data is updated even when the view has detached, so the presenter stays in
                    // step with the server.
                    DeliveryAddressPresenter.this.data = new DeliveryAddress[list.size()];
                    list.toArray(DeliveryAddressPresenter.this.data);
                    if (isViewAttached()) {
                        getView().dismissProgress();
                        getView().removeAddressAt(position);
                    }
                }

                @Override
                public void onUnknownError() {
                    if (isViewAttached()) {
                        getView().dismissProgress();
                        getView().showMessage(getView().getContext().getString(R.string.msg_data_error));
                    }
                }
            });
            request.setRetryPolicy(TordeLixApplication.getRetryPolicy());
            TordeLixApplication.getInstance().addToRequestQueue(request);
        }
    }

    public void setDefaultAddress(int position) {
        if (this.data != null && position >= 0 && position < this.data.length) {
            final String addressId = this.data[position].getAddressId();
            getView().showProgress("", false);
            Request request = DeliveryAddressApi.setDefaultAddress(addressId, new RequestCallback<EmptyResult>() {
                @Override
                public void onError(int code, String msg) {
                    if (isViewAttached()) {
                        getView().dismissProgress();
                        getView().showMessage(msg);
                    }
                }

                @Override
                public void onSuccess(EmptyResult model) {
                    // Only entries whose id equals the chosen one are flagged, and every other
                    // entry is cleared.
                    for (DeliveryAddress address : DeliveryAddressPresenter.this.data) {
                        address.setDefault(address.getAddressId().equals(addressId));
                    }
                    if (isViewAttached()) {
                        getView().dismissProgress();
                        // The updated list is shown before the screen finishes with an OK result.
                        getView().showData(DeliveryAddressPresenter.this.data);
                        getView().finishWithResult();
                    }
                }

                @Override
                public void onUnknownError() {
                    if (isViewAttached()) {
                        getView().dismissProgress();
                        getView().showMessage(getView().getContext().getString(R.string.msg_data_error));
                    }
                }
            });
            request.setRetryPolicy(TordeLixApplication.getRetryPolicy());
            TordeLixApplication.getInstance().addToRequestQueue(request);
        }
    }
}
