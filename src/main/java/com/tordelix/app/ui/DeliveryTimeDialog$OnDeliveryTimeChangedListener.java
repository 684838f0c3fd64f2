/*
 * Callback through which the delivery-time dialog reports the option the user tapped.
 */
package com.tordelix.app.ui;

import com.tordelix.app.net.api.CartApi$AddOrderBuilder$DeliveryTime;

public interface DeliveryTimeDialog$OnDeliveryTimeChangedListener {
    void onDeliveryTimeChanged(CartApi$AddOrderBuilder$DeliveryTime time);
}
