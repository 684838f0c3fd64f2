package com.tordelix.app.ui;

import android.widget.CompoundButton;

class CartFootView$2 implements CompoundButton.OnCheckedChangeListener {
    final CartFootView footView;

    CartFootView$2(CartFootView footView) {
        this.footView = footView;
    }

    /**
     * Forwards wallet toggles, including those caused by setWalletChecked, when a listener is set.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.footView.listener != null)
            this.footView.listener.onWalletChanged(isChecked);
    }
}
