package com.tordelix.app.views.wallet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler for the bind-phone text. It forwards to openBindPhone.
 */
class WalletActivity$$ViewInjector$1 extends DebouncingOnClickListener {
    final WalletActivity$$ViewInjector injector;
    final WalletActivity target;

    WalletActivity$$ViewInjector$1(WalletActivity$$ViewInjector injector, WalletActivity target) {
        this.injector = injector;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.openBindPhone();
    }
}
