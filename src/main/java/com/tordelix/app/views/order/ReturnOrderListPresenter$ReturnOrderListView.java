/*
 * Screen contract the return order list presenter drives: it loads ReturnOrderList data, then
 * opens an order's detail, return or payment screen.
 */
package com.tordelix.app.views.order;

import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.net.model.ReturnOrderList;

public interface ReturnOrderListPresenter$ReturnOrderListView extends MvpLceLoadView<ReturnOrderList> {

    void showOrderDetail(OrderList.Order order);

    void navigateToReturn(String orderNo);

    void navigateToPay(String orderNo);
}
