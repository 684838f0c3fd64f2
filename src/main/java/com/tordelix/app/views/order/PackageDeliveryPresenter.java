/*
 * Loads the delivery details for one order and delivery number; refresh sends the request with
 * this presenter as its callback, and the base presenter passes the outcome to the view.
 */
package com.tordelix.app.views.order;

import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.model.PackageDelivery;

public class PackageDeliveryPresenter extends MvpLcePresenter<MvpLceView<PackageDelivery>, PackageDelivery> {
    private String orderNo;
    private String deliveryNo;

    public PackageDeliveryPresenter(String orderNo, String deliveryNo) {
        this.orderNo = orderNo;
        this.deliveryNo = deliveryNo;
    }

    @Override
    public void refresh() {
        executeRequest(OrderApi.getDeliverInfo(orderNo, deliveryNo, this));
    }
}
