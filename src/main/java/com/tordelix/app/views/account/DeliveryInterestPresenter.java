/*
 * Keeps a DeliveryInterest in data and loads it through AccountApi on refresh. The view edits it
 * in place, and it is saved with a Volley request that reports progress and outcome back to the
 * view.
 */
package com.tordelix.app.views.account;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.DeliveryInterest;
import com.tordelix.app.net.model.DeliveryInterest;
import com.tordelix.app.net.model.EmptyResult;

public class DeliveryInterestPresenter extends MvpLcePresenter<DeliveryInterestPresenter$DeliveryInterestView, DeliveryInterest>{

    public DeliveryInterestPresenter() {
        super();
    }

    /**
     * Starts with the given data instead of waiting for a load.
     */
    public DeliveryInterestPresenter(DeliveryInterest interest) {
        super();
        this.data = interest;
    }

    /**
     * data must already be set, either by the constructor or by a load, before the view edits it.
     */
    public void changeDeliveryMode(DeliveryInterest.DeliveryMode mode){
        data.setDeliveryMode(mode);
    }

    public void changeDefaultInterest(boolean isDefault){
        data.setDefaultDeliverInterest(isDefault ? 1 : 0);
    }

    @Override
    public void refresh() {
        executeRequest(AccountApi.getDeliveryInterest(this));
    }

    /**
     * showProgress runs first, and each outcome that finds the view attached calls dismissProgress
     * before reporting success or a message.
     */
    public void submitInterest(){
        getView().showProgress("" ,false);
        Request request = AccountApi.saveDeliveryInterest(data, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult data) {
                // The response can arrive after the view has detached, so each callback checks
                // before touching it.
                if(isViewAttached()){
                    getView().dismissProgress();
                    getView().onSaveSucceeded();
                }
            }

            @Override
            public void onError(int code, String message) {
                if(isViewAttached()){
                    getView().dismissProgress();
                    getView().showMessage(message);
                }
            }

            @Override
            public void onUnknownError() {
                if(isViewAttached()){
                    getView().dismissProgress();
                    getView().showMessage(getView().getContext().getString(2131100393));
                }
            }
        });
        // Nothing is sent until the request joins the application's shared queue.
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

}
