/*
 * Delivery-time choices for an order, each holding the numeric id that the order builder sends as
 * text.
 */
package com.tordelix.app.net.api;

public enum CartApi$AddOrderBuilder$DeliveryTime
{
    ULIMITED(0),
    HOLIDAY(1),
    WORKINGDAY(2);
    
    public final int id;
    
    private CartApi$AddOrderBuilder$DeliveryTime(final int id) {
        this.id = id;
    }
}
