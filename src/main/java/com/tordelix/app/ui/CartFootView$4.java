package com.tordelix.app.ui;

import com.tordelix.app.net.model.Cart;

class CartFootView$4 implements PaymentsView2.OnPaymentMethodChangedListener {
    final CartFootView footView;

    CartFootView$4(CartFootView footView) {
        this.footView = footView;
    }

    @Override
    public void onPaymentMethodChanged(Cart.PaymentDetail detail) {
        if(footView.listener != null) {
            footView.listener.onPaymentChanged(detail);
        }
    }
}
