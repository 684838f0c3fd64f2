package com.tordelix.app.views.wallet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler for the to-top button. Its base class drops clicks that follow another too
 * quickly.
 */
class WalletHistoryActivity$$ViewInjector$1 extends DebouncingOnClickListener {
    final WalletHistoryActivity$$ViewInjector injector;
    final WalletHistoryActivity target;

    WalletHistoryActivity$$ViewInjector$1(WalletHistoryActivity$$ViewInjector injector, WalletHistoryActivity target) {
        super();
        this.injector = injector;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        // Each accepted click goes to the activity's scrollToTop.
        this.target.scrollToTop();
    }
}
