/*
 * Shows a saved delivery address for a logged-in user and reports its id on submit. Either setter
 * stores the id and shows the address on one line with the receiver name and phone on the next.
 * submit always reports success synchronously with that id, which stays null until a setter has
 * run.
 */
package com.tordelix.app.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.Cart;
import com.tordelix.app.net.model.DeliveryAddress;

/**
 * 收货地址显示控件(当登陆的时候)
 *
 */
public class CartSelectAddressView extends CartAddressView {
    private TextView addressText;
    private String addressId;

    public CartSelectAddressView(Context context) {
        super(context);
        inflate(context, R.layout.cart_select_address_view, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.cart_address_view_bg_selector);

        addressText = (TextView) findViewById(R.id.cart_address_tv);
    }

    @Override
    public boolean submit(CartFootView$OnCheckListener listener) {
        listener.onCheckResult(true, addressId);
        return true;
    }

    @Override
    public void setDeliveryAddress(Cart.AddressInfo address) {
        addressId = address.getAddressId();
        // Any null part prints as "null" through string concatenation.
        final String text = (address.getAddress() + "\n" + address.getReceiverName() + " " + address.getPhone());
        addressText.setText(text);
    }

    @Override
    public void setDeliveryAddress(DeliveryAddress address) {
        addressId = address.getAddressId();
        final String text = (address.getAddress() + "\n" + address.getReceiverName() + " " + address.getPhone());
        addressText.setText(text);
    }
}
