package com.tordelix.app.views.rebate;

import android.widget.CompoundButton;

/**
 * Forwards every change, checked or unchecked, to the bank handler.
 */
class UseRebateActivity$$ViewInjector$2 implements CompoundButton.OnCheckedChangeListener {
    final UseRebateActivity$$ViewInjector injector;
    final UseRebateActivity activity;

    UseRebateActivity$$ViewInjector$2(UseRebateActivity$$ViewInjector injector, UseRebateActivity activity) {
        this.injector = injector;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.onToBankChecked(isChecked);
    }
}
