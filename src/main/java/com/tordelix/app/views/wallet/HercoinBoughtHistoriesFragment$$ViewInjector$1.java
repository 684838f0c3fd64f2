package com.tordelix.app.views.wallet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler for the to-top button. DebouncingOnClickListener drops rapid repeat clicks, and
 * each accepted click calls scrollToTop on the fragment.
 */
class HercoinBoughtHistoriesFragment$$ViewInjector$1
        extends DebouncingOnClickListener
{
    final HercoinBoughtHistoriesFragment$$ViewInjector injector;
    final HercoinBoughtHistoriesFragment fragment;
    
    HercoinBoughtHistoriesFragment$$ViewInjector$1(final HercoinBoughtHistoriesFragment$$ViewInjector injector, final HercoinBoughtHistoriesFragment fragment) {
        this.injector = injector;
        this.fragment = fragment;
    }
    
    @Override
    public void doClick(final View view) {
        this.fragment.scrollToTop();
    }
}
