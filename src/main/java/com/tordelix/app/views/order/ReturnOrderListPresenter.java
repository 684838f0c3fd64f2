/*
 * Loads a paged list of return orders for one return type, merges each page into the held data and
 * routes row and button taps to the view. A TimeTickHandler, run between onStart and onStop, calls
 * onTick to recount pay deadlines, post an OrderCancelledEvent when one expires and redraw the
 * list. Loads wait on autoRefresh: setAutoRefresh and requestRefresh both check isDataMissing, and
 * pendingRefresh stays set until onDataLoaded.
 */
package com.tordelix.app.views.order;

import com.tordelix.app.TimeTickHandler;
import com.tordelix.app.TimeTickHandler$Callback;
import com.tordelix.app.event.OrderCancelledEvent;
import com.tordelix.app.mvp.MvpLceLoadPresenter;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.net.model.ReturnOrderList;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ReturnOrderListPresenter extends MvpLceLoadPresenter<ReturnOrderListPresenter$ReturnOrderListView, ReturnOrderList> implements TimeTickHandler$Callback {


    private boolean autoRefresh;
    private TimeTickHandler timeTickHandler;
    private ReturnOrderListActivity$ReturnOrderType returnType;

    /**
     * Remembers a refresh asked for while autoRefresh is off, so that a later setAutoRefresh(true)
     * runs it.
     */
    private boolean pendingRefresh;

    public ReturnOrderListPresenter(ReturnOrderListActivity$ReturnOrderType returnType){
        this.autoRefresh = false;
        this.pendingRefresh = false;
        this.returnType = returnType;
        this.timeTickHandler = new TimeTickHandler(this);
    }

    @Override
    public void refresh() {
        super.refresh();
        // A refresh always asks for page 1.
        executeRequest(OrderApi.getReturnOrderList(returnType, 1, this));
    }

    /**
     * Keeps the summary fields of the newest page and appends its orders to the held ones, so 10
     * held orders plus a 5-order page give 15. The old object is updated in place and returned,
     * and a null page leaves it unchanged.
     */
    @Override
    public ReturnOrderList mergeData(ReturnOrderList oldOrders, ReturnOrderList newOrders) {
        if (oldOrders == null) {
            // oldOrders为空，新建一个订单列表
            oldOrders = new ReturnOrderList();
            oldOrders.setTotal(0);
            oldOrders.setPageCount(0);
            oldOrders.setReturnAddress("");
            oldOrders.setPrompt("");
            oldOrders.setOrders(new ArrayList<OrderList.Order>());
        }

        if (newOrders != null) {
            oldOrders.setTotal(newOrders.getTotal());
            oldOrders.setPageCount(newOrders.getPageCount());
            oldOrders.setReturnAddress(newOrders.getReturnAddress());
            oldOrders.setPrompt(newOrders.getPrompt());
            // Copying the old orders first and the new ones second keeps earlier pages at the top.
            List<OrderList.Order> allOrders = new ArrayList<>();
            allOrders.addAll(oldOrders.getOrders());

            allOrders.addAll(newOrders.getOrders());
            oldOrders.setOrders(allOrders);
        }
        return oldOrders;
    }

    /**
     * The page requested is the inherited currentPage, as super.endRefresh() leaves it.
     */
    @Override
    public void endRefresh() {
        super.endRefresh();
        executeRequest(OrderApi.getReturnOrderList(returnType, currentPage, this));
    }

    public void openOrderDetail(int adapterPosition) {
        // Taps before any data exists, or at positions outside the list such as -1 or size(), are
        // ignored.
        if(data == null || adapterPosition < 0 || adapterPosition >= data.getOrders().size()) return;

        OrderList.Order order = data.getOrders().get(adapterPosition);
        getView().showOrderDetail(order);
    }

    public void onButtonClicked(int adapterPosition, OrderList.DisplayButton button) {
        if(data == null || adapterPosition < 0 || adapterPosition >= data.getOrders().size()) return;

        OrderList.Order order = data.getOrders().get(adapterPosition);
        switch (button) {
            case PAY:
                getView().navigateToPay(order.getOrderNo());
                break;
            case RETURN:
                getView().navigateToReturn(order.getOrderNo());
                break;
            default:
                break;
        }
    }

    /**
     * A page counts as the last when it is missing or has no orders.
     */
    @Override
    public boolean checkLastPage(ReturnOrderList data) {
        return data == null || data.getOrders().size() == 0;
    }

    /**
     * Paging also stops once the current page reaches the page count: with pageCount 3, page 3 is
     * the last.
     */
    @Override
    protected boolean isLastPage(ReturnOrderList data) {
        return super.isLastPage(data) || currentPage >= data.getPageCount();
    }

    @Override
    public void onDataLoaded(ReturnOrderList data) {
        // Cleared before the superclass handles the data, so any completed load ends the pending
        // state.
        pendingRefresh = false;
        super.onDataLoaded(data);
    }

    @Override
    public boolean isDataMissing() {
        // 只有开启自动刷新时，缺少数据或有待处理的刷新请求才需要加载
        return (super.isDataMissing() || pendingRefresh) && autoRefresh;
    }

    @Override
    public void onStart() {
        super.onStart();
        timeTickHandler.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        timeTickHandler.stop();
    }

    @Override
    public void onTick() {
        // 遍历订单列表，对所有待付款的订单进行状态刷新
        if (data != null) {
            boolean hasPendingPayOrder = false;
            for (OrderList.Order order : data.getOrders()) {
                if (order.getRemainingPayTimeMillis() > 0) {

                    // Recomputed from the fixed end time rather than decremented, so late ticks do
                    // not drift: an end 5,500 ms away stores 5,500 ms and gives 5 whole seconds.
                    long newRemainingPayTimeMillis = order.getEndPayTimeMillis() - System.currentTimeMillis();
                    // Integer division truncates, so 999 ms left gives 0 seconds. The cancel event
                    // fires once, on the first tick that finds no whole second left.
                    int newRemainingPayTimeSeconds = (int) (newRemainingPayTimeMillis / 1000L);
                    if (newRemainingPayTimeSeconds > 0) {
                        // 对于所有仍然还可支付的订单，需要更新它的剩余时间
                        order.setRemainingPayTimeMillis(newRemainingPayTimeMillis);
                        hasPendingPayOrder = true;
                    } else {
                        // 发现一个刚过期的订单，发送取消订单事件
                        order.setRemainingPayTimeMillis(0);
                        hasPendingPayOrder = true;
                        EventBus.getDefault().post(new OrderCancelledEvent(order.getOrderNo()));
                    }
                }
            }

            // The view is redrawn only when at least one order is still counting down or has just expired.
            if (hasPendingPayOrder && isViewAttached()) {
                // 更新界面上的剩余支付时间
                getView().showData(data);
            }
        }
    }

    /**
     * 设置自动刷新标记，这个值的设置有机会触发加载订单列表
     * @param autoRefresh 自动刷新标记
     */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;

        // Turning the flag off never loads, because isDataMissing then returns false.
        if (isDataMissing()) {
            refresh();
        }
    }

    /**
     * 请求刷新订单列表
     */
    public void requestRefresh() {
        // Even when autoRefresh is on and data is already present, this flag alone makes
        // isDataMissing true and forces a reload.
        pendingRefresh = true;
        if (isDataMissing()) {
            refresh();
        }
    }

}
