/*
 * holds one address row's views, its owning adapter, and the removed flag that stops a collapsed
 * row from being reused.
 */
package com.tordelix.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class DeliveryAddressViewHolder {
    final DeliveryAddressAdapter owner;
    TextView nameText;
    TextView phoneText;
    TextView addressText;

    TextView editButton;
    TextView deleteButton;
    ImageView defaultIcon;
    public boolean removed;

    DeliveryAddressViewHolder(DeliveryAddressAdapter deliveryAddressAdapter) {
        owner = deliveryAddressAdapter;
    }
}
