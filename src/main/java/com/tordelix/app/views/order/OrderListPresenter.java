/*
 * Loads one page of orders for a list type and keeps it in the inherited data field for the view
 * to show. Loading happens only while the page is visible; a refresh asked for while hidden is
 * remembered and runs when the page becomes visible, and the flag clears once data arrives. A tick
 * handler, running between onStart and onStop, updates the pay countdown of unpaid orders and
 * redraws the view when any changed. View clicks arrive as list indexes, which are checked against
 * the loaded orders before use.
 */
package com.tordelix.app.views.order;

import com.tordelix.app.TimeTickHandler;
import com.tordelix.app.TimeTickHandler$Callback;
import com.tordelix.app.event.OrderCancelledEvent;
import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.net.model.OrderList;

import de.greenrobot.event.EventBus;

import java.util.Iterator;

public class OrderListPresenter extends MvpLcePresenter<OrderListPresenter$OrderListView, OrderList>
  implements TimeTickHandler$Callback
{
  /**
   * Page position sent with the type to the order API on each refresh.
   */
  private int position;
  private OrderListActivity$OrderListType orderType;
  private boolean refreshRequested = false;
  private boolean userVisible = false;
  private TimeTickHandler timeTicker;

  public OrderListPresenter(OrderListActivity$OrderListType orderType, int position)
  {
    this.orderType = orderType;
    this.position = position;
    // The presenter is its own tick callback; ticking runs only between onStart and onStop.
    this.timeTicker = new TimeTickHandler(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    timeTicker.stop();
  }

  public void openOrderDetail(int index) {
    // Ignores clicks made before data has loaded or with an index outside the current order list.
    if ((this.data != null) && (index >= 0) && (index < ((OrderList)this.data).getOrders().size())) {
      OrderList.Order order = (OrderList.Order)((OrderList)this.data).getOrders().get(index);
      ((OrderListPresenter$OrderListView)getView()).showOrderDetail(order);
    }
  }

  public void handleButtonClick(int index, OrderList.DisplayButton displayButton) {
    if ((this.data != null) && (index >= 0) && (index < ((OrderList)this.data).getOrders().size())) {
      OrderList.Order order = (OrderList.Order)((OrderList)this.data).getOrders().get(index);
      // Only PAY and RETURN open a screen; any other button does nothing here.
      switch (displayButton)
      {
      case PAY:
        ((OrderListPresenter$OrderListView)getView()).startPayment(order.getOrderNo());
        break;
      case RETURN:
        ((OrderListPresenter$OrderListView)getView()).startApplyReturn(order.getOrderNo());
        break;
      default:
        break;
      }
    }
  }

  @Override
  public void onDataLoaded(OrderList data) {
    // Cleared before the base class handles the data, so another requestRefresh is needed to load
    // again.
    this.refreshRequested = false;
    super.onDataLoaded(data);
  }

  @Override
  public void onStart() {
    super.onStart();
    timeTicker.start();
  }

  public void setUserVisible(boolean visible) {
    this.userVisible = visible;
    // Becoming visible loads data that is missing or a refresh requested while hidden; turning
    // invisible makes isDataMissing false, so nothing loads.
    if (isDataMissing())
      refresh();
  }

  // Loads only while the page is visible, and again after a refresh was requested.
  @Override
  public boolean isDataMissing() {
    return ((super.isDataMissing()) || (this.refreshRequested)) && (this.userVisible);
  }

  // Counts down the pay time of unpaid orders; an order whose time runs out is reported as cancelled.
  @Override
  public void onTick() {
    boolean changed = false;
    if (this.data != null) {
      Iterator iterator = ((OrderList)this.data).getOrders().iterator();
      while (iterator.hasNext()) {
        OrderList.Order order = (OrderList.Order)iterator.next();
        // Orders with no remaining pay time are skipped, including those an earlier tick already
        // set to zero.
        if (order.getRemainingPayTimeMillis() > 0L) {
          long l = order.getEndPayTimeMillis() - System.currentTimeMillis();
          // Integer division truncates toward zero. 1500 ms gives 1 and updates the order;
          // anything below 1000 ms, negative included, gives 0 or less, clears the remaining
          // time and posts a cancel once.
          int i = (int)(l / 1000L);
          if (i > 0) {
            order.setRemainingPayTimeMillis(l);
            changed = true;
          }
          else {
            order.setRemainingPayTimeMillis(0L);
            changed = true;
            EventBus.getDefault().post(new OrderCancelledEvent(order.getOrderNo()));
          }
        }
      }
    }
    // Redraws only when some countdown changed and a view is attached to receive it.
    if ((changed) && (isViewAttached())) {
      ((OrderListPresenter$OrderListView)getView()).showData((OrderList)this.data);
    }
  }

  @Override
  public void refresh() {
    executeRequest(OrderApi.getOrderList(this.orderType, this.position, this));
  }

  public void requestRefresh() {
    // The flag outlasts a hidden page: if the call below does not load, setUserVisible does so
    // later because isDataMissing stays true.
    this.refreshRequested = true;
    if (isDataMissing())
      refresh();
  }
}
