/*
 * Declares the order-result screen's calls: checking an existing order for repayment, paying it
 * with a chosen method, changing that method, and signing in by phone code.
 */
package com.tordelix.app.models;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.ChangeOrderPaymethodResult;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.RepayOrderDetail;

public interface OrderResultInteractor extends BaseInteractor {
    void loadRepayOrderDetail(String orderId, RequestCallback<RepayOrderDetail> callback);

    /**
     * Takes an existing order id, unlike CartInteractor.addOrder, which builds a new order.
     */
    void addOrder(String orderId, Integer paymentMethod, RequestCallback<AddOrderResult> callback);

    void verifyPhone(String phone, String verifyCode, RequestCallback<EmptyResult> callback);

    void getVerifyCode(String phone, RequestCallback<EmptyResult> callback);

    void changeOrderPaymethod(String orderId, Integer paymentMethod, RequestCallback<ChangeOrderPaymethodResult> callback);
}
