/*
 * Base for a cart address widget: subclasses must display a DeliveryAddress and implement submit
 * with a check listener, while the AddressInfo overload does nothing unless overridden.
 */
package com.tordelix.app.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;

import com.tordelix.app.net.model.Cart.AddressInfo;
import com.tordelix.app.net.model.DeliveryAddress;

public abstract class CartAddressView extends LinearLayoutCompat {
    public CartAddressView(Context context) {
        super(context);
    }
    public abstract void setDeliveryAddress(DeliveryAddress address);
    
    public abstract boolean submit(CartFootView$OnCheckListener listener);

    public void setDeliveryAddress(AddressInfo address) {}
}
