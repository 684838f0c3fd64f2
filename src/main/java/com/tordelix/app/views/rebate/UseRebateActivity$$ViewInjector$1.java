package com.tordelix.app.views.rebate;

import android.widget.CompoundButton;

/**
 * Forwards every change, checked or unchecked, to the wallet handler.
 */
class UseRebateActivity$$ViewInjector$1 implements CompoundButton.OnCheckedChangeListener {
    final UseRebateActivity$$ViewInjector injector;
    final UseRebateActivity activity;

    UseRebateActivity$$ViewInjector$1(UseRebateActivity$$ViewInjector injector, UseRebateActivity activity) {
        this.injector = injector;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.onToWalletChecked(isChecked);
    }
}
