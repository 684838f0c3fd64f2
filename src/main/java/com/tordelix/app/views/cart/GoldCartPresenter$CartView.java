/*
 * Defines the screen side of the gold-card cart. Besides showing a loaded Cart, the presenter uses
 * it to ask for phone binding, login or a payment method, show the pay countdown and the order
 * result, and read the chosen delivery time.
 */
package com.tordelix.app.views.cart;

import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.Cart;
import com.tordelix.app.net.model.Cart;
import com.tordelix.app.ui.CartFootView$OnCheckListener;

public interface GoldCartPresenter$CartView extends MvpLceView<Cart> {

    void updateCartView(Cart cart);

    void showBindPhone(String phone);

    void showRemainingTime(String remainingTime);

    void showPhoneInvalid();

    void showAddressEditor();

    Cart.DeliveryTime getSelectedDeliveryTime();

    void showPaymentMethodRequired();

    void showLoginRequired();

    void showOrderResult(AddOrderResult addOrderResult);

    void setPaymentProcessing(boolean processing);

    /**
     * Returns false when no confirmation was shown, and the presenter then dismisses its own
     * progress; when it returns true, the listener's onCheckResult carries checkout on.
     */
    boolean confirmPayment(CartFootView$OnCheckListener listener);
}
