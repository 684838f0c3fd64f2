/*
 * Queues wallet network requests on the application-wide request queue and tags each one so it can
 * be cancelled later. Every load method first cancels anything pending under its own tag, so
 * repeated calls replace a queued request instead of adding another. The overview tag starts with
 * this instance's hash code, which keeps one interactor's overview request apart from another's.
 * The verification-code and phone tags are shared by all instances. cancelRequests drops all four
 * tags at once.
 */
package com.tordelix.app.models;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.WalletApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.WalletOverview;

public class WalletInteractorImpl implements WalletInteractor {

    /**
     * Computed once when the instance is built. Example: a hash code of 12345 gives the overview
     * tag "12345wallet.overview".
     */
    private String tagPrefix = String.valueOf(hashCode());

    @Override
    public void loadWalletOverview(RequestCallback<WalletOverview> callback) {
        // Cancelling before adding means at most one overview request from this instance stays
        // queued.
        TordeLixApplication.getInstance().cancelAll(tagPrefix + "wallet.overview");
        Request request = WalletApi.fetchWalletOverview(callback);
        TordeLixApplication.getInstance().addToRequestQueue(request, tagPrefix + "wallet.overview");
    }

    @Override
    public void sendWalletCode(String phone, RequestCallback<EmptyResult> callback) {
        TordeLixApplication.getInstance().cancelAll("wallet.get_verifycode");
        Request request = WalletApi.requestWalletCode(phone, callback);
        // Only the code and pay-password requests get the application retry policy. The overview
        // request keeps whatever policy WalletApi gives it.
        request.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(request, "wallet.get_verifycode");
    }

    @Override
    public void setPayPassword(String phone, String password, RequestCallback<EmptyResult> callback) {
        TordeLixApplication.getInstance().cancelAll("wallet.verify_phone");
        Request request = WalletApi.verifyWalletPhone(phone, password, callback);
        request.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(request, "wallet.verify_phone");
    }

    @Override
    public void cancelRequests() {
        TordeLixApplication.getInstance().cancelAll(tagPrefix + "wallet.overview");
        TordeLixApplication.getInstance().cancelAll(tagPrefix + "wallet.histories");
        TordeLixApplication.getInstance().cancelAll("wallet.get_verifycode");
        TordeLixApplication.getInstance().cancelAll("wallet.verify_phone");
    }

    @Override
    public void onDestroy() {

    }
}
