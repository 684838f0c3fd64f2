/*
 * Loads the return progress of one goods item in one order and cancels that return on request.
 * refresh asks for the detail with the presenter as callback. cancelReturn shows a progress
 * indicator, sends the return request for the single goods id through the app's Volley queue and
 * reports the result back to the view.
 */
package com.tordelix.app.views.order;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.OrderReturnChangedEvent;
import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.ReturnProgressDetail;

import de.greenrobot.event.EventBus;

public class ReturnProgressDetailPresenter extends MvpLcePresenter<ReturnProgressDetailPresenter$ReturnProgressDetailView, ReturnProgressDetail> {
    private String orderNo;
    private String goodsId;

    public ReturnProgressDetailPresenter(String orderNo, String goodsId){
        this.orderNo = orderNo;
        this.goodsId = goodsId;
    }

    @Override
    public void refresh() {
        executeRequest(OrderApi.getReturnGoodsDetail(orderNo, goodsId, this));
    }

    /**
     * Each callback checks isViewAttached before touching the view, since the response may arrive
     * after the screen is gone.
     */
    public void cancelReturn(){
        getView().showProgress("", false);
        final Request returnRequest = OrderApi.requestReturn(orderNo, new String[]{goodsId}, new RequestCallback<EmptyResult>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                if(isViewAttached()) {
                    getView().dismissProgress();
                    getView().showAlertDialog(getView().getContext().getString(R.string.notice), errorMessage);
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                // The change event is posted before the view check, so other screens listening for
                // OrderReturnChangedEvent update even if this one has closed.
                EventBus.getDefault().post(new OrderReturnChangedEvent());
                if(isViewAttached()) {
                    getView().dismissProgress();
                    getView().showReturnSuccessDialog();
                }
            }

            @Override
            public void onUnknownError() {
                if(isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(getView().getContext().getString(R.string.msg_network_error));
                }
            }
        });
        returnRequest.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(returnRequest);
    }
}
