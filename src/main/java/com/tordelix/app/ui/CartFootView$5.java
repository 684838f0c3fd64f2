package com.tordelix.app.ui;

import android.view.View;

class CartFootView$5 implements View.OnClickListener {
    final CartFootView footView;

    CartFootView$5(CartFootView footView) {
        this.footView = footView;
    }

    /**
     * Reports a tap on the saved-address view to the footer listener, if one is set.
     */
    public void onClick(View view) {
        if (this.footView.listener != null)
            this.footView.listener.onAddressClick();
    }
}
