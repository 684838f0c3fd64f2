/*
 * Wires two compound buttons of UseRebateActivity's layout to its check handlers. inject finds
 * each button by its integer id and installs a listener that passes every change of checked state,
 * to true as well as to false, to onToWalletChecked or onToBankChecked on the target. The buttons
 * are looked up in the inflated views, so UseRebateActivity calls ButterKnife.inject only after
 * setContentView.
 */
package com.tordelix.app.views.rebate;

import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Injector;

public class UseRebateActivity$$ViewInjector<T extends UseRebateActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        ((CompoundButton) finder.findRequiredView(source, 2131558775, "method 'onToWalletChecked'")).setOnCheckedChangeListener(new ToWalletCheckedChangeListener(this, target));
        ((CompoundButton) finder.findRequiredView(source, 2131558776, "method 'onToBankChecked'")).setOnCheckedChangeListener(new ToBankCheckedChangeListener(this, target));
    }

    /**
     * No fields are bound, so there is nothing to clear here, and the listeners stay on the
     * buttons.
     */
    public void reset(T target) {
    }

    private static class ToWalletCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        final UseRebateActivity$$ViewInjector injector;
        final UseRebateActivity activity;

        ToWalletCheckedChangeListener(UseRebateActivity$$ViewInjector injector, UseRebateActivity activity) {
            this.injector = injector;
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            activity.onToWalletChecked(isChecked);
        }
    }

    private static class ToBankCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        final UseRebateActivity$$ViewInjector injector;
        final UseRebateActivity activity;

        ToBankCheckedChangeListener(UseRebateActivity$$ViewInjector injector, UseRebateActivity activity) {
            this.injector = injector;
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            activity.onToBankChecked(isChecked);
        }
    }
}
