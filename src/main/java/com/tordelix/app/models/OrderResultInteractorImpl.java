/*
 * Queues order-result requests from OrderApi and AccountApi on the shared application queue, each
 * under this instance's identity-hash prefix plus an operation name. Every method cancels its tag
 * before queuing, so repeats supersede pending ones without touching other instances. The
 * repayment-detail read keeps its request's default retry settings, the others use the app retry
 * policy, and cancelRequests clears all five tags.
 */
package com.tordelix.app.models;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.ChangeOrderPaymethodResult;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.RepayOrderDetail;

public class OrderResultInteractorImpl implements OrderResultInteractor {
    /**
     * Identity-hash string prefixed to each tag; with hash 12345 the payment call uses
     * "12345order_result.add_order".
     */
    private String requestTag = String.valueOf(hashCode());

    @Override
    public void onDestroy() {

    }

    @Override
    public void loadRepayOrderDetail(String orderId,
                                     RequestCallback<RepayOrderDetail> callback) {
        TordeLixApplication.getInstance().cancelAll(requestTag + "order_result.repay_order_detail");
        // Repayment detail comes from OrderApi.checkOrderStatus for the given order id.
        Request req = OrderApi.checkOrderStatus(orderId, callback);
        TordeLixApplication.getInstance().addToRequestQueue(req, requestTag + "order_result.repay_order_detail");
    }

    @Override
    public void addOrder(String orderId, Integer paymentMethod, RequestCallback<AddOrderResult> callback) {
        TordeLixApplication.getInstance().cancelAll(requestTag + "order_result.add_order");
        // No new order is built here: OrderApi.redirectToPay is called for the existing order with
        // the chosen method, and the reply is typed AddOrderResult like the cart's order call.
        Request req = OrderApi.redirectToPay(orderId, paymentMethod, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, requestTag + "order_result.add_order");
    }

    @Override
    public void verifyPhone(String phone, String verifyCode, RequestCallback<EmptyResult> callback) {
        TordeLixApplication.getInstance().cancelAll(requestTag + "order_result.verify_phone");
        // Here verifying the phone means logging in with the code through
        // AccountApi.loginWithVerifyCode, unlike the recovery flow's verifyPhone.
        Request req = AccountApi.loginWithVerifyCode(phone, verifyCode, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, requestTag + "order_result.verify_phone");
    }

    @Override
    public void cancelRequests() {
        TordeLixApplication.getInstance().cancelAll(requestTag + "order_result.change_order_payment");
        TordeLixApplication.getInstance().cancelAll(requestTag + "order_result.repay_order_detail");
        TordeLixApplication.getInstance().cancelAll(requestTag + "order_result.get_verifycode");
        TordeLixApplication.getInstance().cancelAll(requestTag + "order_result.verify_phone");
        TordeLixApplication.getInstance().cancelAll(requestTag + "order_result.add_order");
    }

    @Override
    public void getVerifyCode(String phone, RequestCallback<EmptyResult> callback) {
        TordeLixApplication.getInstance().cancelAll(requestTag + "order_result.get_verifycode");
        Request req = AccountApi.genPhoneCode(phone, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, requestTag + "order_result.get_verifycode");
    }

    @Override
    public void changeOrderPaymethod(String orderId, Integer paymentMethod,
                                     RequestCallback<ChangeOrderPaymethodResult> callback) {
        TordeLixApplication.getInstance().cancelAll(requestTag + "order_result.change_order_payment");
        // Goes to OrderApi.changeOrderPayment; the tag reads "change_order_payment" while the
        // method says paymethod, so cancelRequests must repeat the exact tag string.
        Request req = OrderApi.changeOrderPayment(orderId, paymentMethod, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, requestTag + "order_result.change_order_payment");
    }
}
