package com.tordelix.app.views.wallet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler for the wallet history entry. It forwards to openHistory.
 */
class WalletActivity$$ViewInjector$2 extends DebouncingOnClickListener {
    final WalletActivity$$ViewInjector injector;
    final WalletActivity target;

    WalletActivity$$ViewInjector$2(WalletActivity$$ViewInjector injector, WalletActivity target) {
        this.injector = injector;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.openHistory();
    }
}
