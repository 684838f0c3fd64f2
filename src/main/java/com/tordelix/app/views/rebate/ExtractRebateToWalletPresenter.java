/*
 * Sends the wallet transfer request for the sum the view holds and passes the outcome back to the
 * view as a toast or a success dialog.
 */
package com.tordelix.app.views.rebate;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.MvpBasePresenter;
import com.tordelix.app.net.api.RebateApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;

public class ExtractRebateToWalletPresenter extends MvpBasePresenter<ExtractRebateToWalletPresenter$ExtractRebateToWalletView> {

    /**
     * A view must be attached when this is called, because it reads the sum and shows progress
     * without checking.
     */
    public void submitRebate() {
        double inputSum = getView().getInputSum();
        // The progress cannot be cancelled and stays up until one of the three callbacks dismisses
        // it.
        getView().showProgress("", false);
        Request request = RebateApi.transferToWallet(inputSum, new RequestCallback<EmptyResult>() {
            @Override
            public void onError(int errno, String errmsg) {
                // The response may arrive after the view has detached, so each callback checks for
                // a view before touching it.
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showToast(errmsg);
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showSuccessDialog();
                }
            }

            @Override
            public void onUnknownError() {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showToast(getView().getContext().getString(R.string.error_unknown));
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        // Added to the application-wide Volley queue, which sends it asynchronously.
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

}
