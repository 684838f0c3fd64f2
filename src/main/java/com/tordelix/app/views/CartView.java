/*
 * Declares the calls a cart presenter makes on the cart screen. They cover drawing and updating
 * item rows, per-item errors, payment details with a repay token, order results, empty and error
 * states, totals and checkout controls. The screen also hands back the chosen delivery time and
 * accepts a listener for the footer's check box.
 */
package com.tordelix.app.views;

import com.tordelix.app.ui.CartFootView$OnCheckListener;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.Cart;
import com.tordelix.app.net.model.CartDetail;
import com.tordelix.app.ui.CartFootView;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder$DeliveryTime;

public interface CartView extends BaseView {

    void showCartItem(int position, CartDetail cartDetail);

    void showItemError(int position, String message);

    void showOrderResult(AddOrderResult addOrderResult);

    void showPaymentDetail(Cart.PaymentDetail paymentDetail, String repayToken);

    void showRemark(String remark);

    void openWebUrl(String url);

    void showEmptyState();

    void showErrorState();

    /**
     * The type comes from CartApi$AddOrderBuilder, so the presenter reads the delivery time from
     * the screen when it builds an order.
     */
    CartApi$AddOrderBuilder$DeliveryTime getDeliveryTime();

    void hideLoading();

    void refreshCart();

    void updateCartItem(int position, CartDetail cartDetail);

    /**
     * Rows are addressed by position in showCartItem, showItemError and updateCartItem, but
     * removal identifies the row by its CartDetail.
     */
    void removeCartItem(CartDetail cartDetail);

    void setAllChecked(boolean isAllChecked);

    void showCheckoutDialog();

    void showTotalPrice();

    boolean setOnCheckListener(CartFootView$OnCheckListener onCheckListener);

    void setCheckoutEnabled(boolean checkoutEnabled);

    void showCartDetail(CartDetail cartDetail);
}
