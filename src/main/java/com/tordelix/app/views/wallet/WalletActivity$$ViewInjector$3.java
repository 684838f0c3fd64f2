package com.tordelix.app.views.wallet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler for the withdraw entry. It forwards to openWithdraw.
 */
class WalletActivity$$ViewInjector$3 extends DebouncingOnClickListener {
    final WalletActivity$$ViewInjector injector;
    final WalletActivity target;

    WalletActivity$$ViewInjector$3(WalletActivity$$ViewInjector injector, WalletActivity target) {
        this.injector = injector;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.openWithdraw();
    }
}
