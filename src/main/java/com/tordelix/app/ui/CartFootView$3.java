package com.tordelix.app.ui;

import android.widget.CompoundButton;

class CartFootView$3 implements CompoundButton.OnCheckedChangeListener {
    final CartFootView footView;

    CartFootView$3(CartFootView footView) {
        this.footView = footView;
    }

    /**
     * Forwards coin toggles, including those caused by setHerCoinChecked, when a listener is set.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(footView.listener != null)
            footView.listener.onHerCoinChanged(isChecked);
    }
}
