/*
 * Presenter-facing contract for the change-payment screen: show the repay detail, remark and
 * content, empty or error states, open URLs, handle an order result, and read the chosen payment.
 */
package com.tordelix.app.views;

import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.Cart;
import com.tordelix.app.net.model.RepayOrderDetail;

public interface ChangePaymethodView extends BaseView {

    void showContentView();

    void handleOrderResult(AddOrderResult addOrderResult);

    void showRepayDetail(RepayOrderDetail repayOrderDetail);

    void showRemark(String remark);

    void openWebUrl(String url);

    void showEmptyState();

    void showErrorState();

    Cart.PaymentDetail getSelectedPaymentDetail();
}
