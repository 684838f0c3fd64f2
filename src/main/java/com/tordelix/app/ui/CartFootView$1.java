package com.tordelix.app.ui;

import com.tordelix.app.net.api.CartApi$AddOrderBuilder$DeliveryTime;

class CartFootView$1 implements DeliveryTimeDialog$OnDeliveryTimeChangedListener {
    final CartFootView footView;

    CartFootView$1(CartFootView footView) {
        this.footView = footView;
    }

    /**
     * A null choice is ignored. Any value other than the three cases below updates the field but
     * leaves the label as it was.
     */
    public void onDeliveryTimeChanged(CartApi$AddOrderBuilder$DeliveryTime deliveryTime) {
        if (deliveryTime != null) {
            this.footView.deliveryTime = deliveryTime;
            switch (deliveryTime) {
                default:
                    return;
                case ULIMITED:
                    this.footView.deliveryTimeText.setText(2131099802);
                    return;
                case HOLIDAY:
                    this.footView.deliveryTimeText.setText(2131099801);
                    return;
                // WORKINGDAY falls out of the switch to the setText after it.
                case WORKINGDAY:
            }
            this.footView.deliveryTimeText.setText(2131099803);
        }
    }
}
