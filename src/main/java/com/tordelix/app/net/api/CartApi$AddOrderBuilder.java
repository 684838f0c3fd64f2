/*
 * Collects the parameters of an order submission and writes them onto a UrlBuilder when buildUrl
 * is called. The delivery preference can come from either enum type, and in both cases it is
 * stored as its string id. The wallet and hercoin flags start as false and can only be changed
 * through the setters. Because buildUrl reads the fields at the moment it is called, the setters
 * must run before it.
 */
package com.tordelix.app.net.api;

import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.model.Cart;

public class CartApi$AddOrderBuilder
{
    private String addressId;
    private String deliverTime;
    private Integer paymentMethod;
    private boolean paidByWallet;
    private boolean paidByHercoin;
    
    private CartApi$AddOrderBuilder() {
    }
    
    public CartApi$AddOrderBuilder(final Integer paymentMethod, final String addressId, final CartApi$AddOrderBuilder$DeliveryTime t) {
        this.paymentMethod = paymentMethod;
        this.addressId = addressId;
        // A HOLIDAY choice is stored as "1". A null t throws NullPointerException here, because
        // t.id is read directly.
        this.deliverTime = String.valueOf(t.id);
    }
    
    public CartApi$AddOrderBuilder(final Integer paymentMethod, final String addressId, final Cart.DeliveryTime t) {
        this.paymentMethod = paymentMethod;
        this.addressId = addressId;
        // A null t leaves the preference null, so buildUrl later leaves out
        // deliver_time_preference.
        this.deliverTime = ((t == null) ? null : t.getId());
    }
    
    // Adds the order parameters to the given builder and returns the final URL.
    public String buildUrl(final UrlBuilder builder) {
        // Null fields are skipped, so address_id, deliver_time_preference and payment_method
        // appear only when they were given.
        if (this.addressId != null) {
            builder.addParam("address_id", this.addressId);
        }
        if (this.deliverTime != null) {
            builder.addParam("deliver_time_preference", this.deliverTime);
        }
        if (this.paymentMethod != null) {
            builder.addParam("payment_method", String.valueOf(this.paymentMethod));
        }
        // Both flags are always sent, as "1" or "0". A wallet-only order, for example, sends
        // paid_by_wallet=1 and paid_by_hercoin=0.
        builder.addParam("paid_by_wallet", this.paidByWallet ? "1" : "0");
        builder.addParam("paid_by_hercoin", this.paidByHercoin ? "1" : "0");
        return builder.build();
    }
    
    public void setPaidByWallet(final boolean paidByWallet) {
        this.paidByWallet = paidByWallet;
    }
    
    public void setPaidByHercoin(final boolean paidByHercoin) {
        this.paidByHercoin = paidByHercoin;
    }
}
