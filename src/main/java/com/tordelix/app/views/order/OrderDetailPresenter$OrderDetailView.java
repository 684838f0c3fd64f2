/*
 * Declares what the order detail presenter drives on its screen: the pay, return and delivery
 * pages, a goods dialog, the countdown text and a title bar reset.
 */
package com.tordelix.app.views.order;

import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.model.OrderDetail;

public interface OrderDetailPresenter$OrderDetailView extends MvpLceView<OrderDetail> {
    void showPayPage(String orderId);

    void showReturnPage(String orderId);

    void showReturnInfo(String orderId, String goodsId);

    void showDeliveryInfo(String orderId, String deliveryNo);

    void showGoodsDialog(String goodsId, String goodsName);

    void showRemainingTime(String durationText);

    void initTitleBar();
}
