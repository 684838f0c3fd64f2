package com.tordelix.app.views.wallet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler for the modify-password entry. It forwards to initTitleBar.
 */
class WalletActivity$$ViewInjector$4 extends DebouncingOnClickListener {
    final WalletActivity$$ViewInjector injector;
    final WalletActivity target;

    WalletActivity$$ViewInjector$4(WalletActivity$$ViewInjector injector, WalletActivity target) {
        this.injector = injector;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.initTitleBar();
    }
}
