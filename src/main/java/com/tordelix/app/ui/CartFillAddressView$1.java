package com.tordelix.app.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

class CartFillAddressView$1 implements View.OnClickListener {
    final CartFillAddressView outerView;
    final FragmentActivity activity;

    /**
     * Click handler for the area label. It opens the picker preset to the stored ids, and this
     * view receives the result.
     */
    CartFillAddressView$1(CartFillAddressView fillAddressView, FragmentActivity fragmentActivity) {
        outerView = fillAddressView;
        activity = fragmentActivity;
    }

    public void onClick(View view) {
        SelectAreaWindow selectAreaWindow;
        if (outerView.deliveryAddress != null) {
            selectAreaWindow = SelectAreaWindow.newInstance(outerView.deliveryAddress.getProvinceId(), outerView.deliveryAddress.getCityId(), outerView.deliveryAddress.getDistrictId(), outerView.deliveryAddress.getStreetId());
        } else {
            selectAreaWindow = SelectAreaWindow.newInstance("", "", "", "");
        }
        selectAreaWindow.setOnAreaSelectedListener(outerView);
        // Showing the picker needs the activity's fragment manager, which is why the activity is
        // passed in.
        selectAreaWindow.show(activity.getSupportFragmentManager(), "dialog");
    }
}
