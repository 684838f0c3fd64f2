/*
 * Events CartFootView forwards from its taps, check boxes and payment picker to the screen that
 * holds the cart.
 */
package com.tordelix.app.ui;

import com.tordelix.app.net.model.Cart;

public interface CartFootView$OnCartFootListener {
    void onAddressClick();

    void onCouponClick();

    void onWalletChanged(boolean checked);

    void onHerCoinChanged(boolean checked);

    void onPriceDetailClick();

    void onPaymentChanged(Cart.PaymentDetail paymentDetail);

    void onSubmitClick();
}
