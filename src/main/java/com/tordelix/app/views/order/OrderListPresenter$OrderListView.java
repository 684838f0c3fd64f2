/*
 * Lets the presenter show loaded orders and open the detail, payment or return-request screen for
 * one order by its number.
 */
package com.tordelix.app.views.order;

import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.net.model.OrderList;

public abstract interface OrderListPresenter$OrderListView extends MvpLceView<OrderList>
{
  public abstract void showOrderDetail(OrderList.Order order);

  public abstract void startPayment(String orderNo);

  public abstract void startApplyReturn(String orderNo);
}
