package com.tordelix.app.views.wallet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler for the to-top button. It only forwards to scrollToTop.
 */
class HercoinShareHistoriesFragment$$ViewInjector$1 extends DebouncingOnClickListener {
  final HercoinShareHistoriesFragment$$ViewInjector injector;
  final HercoinShareHistoriesFragment target;

  HercoinShareHistoriesFragment$$ViewInjector$1(HercoinShareHistoriesFragment$$ViewInjector injector, HercoinShareHistoriesFragment target)
  {
    this.injector = injector;
    this.target = target;
  }

  @Override
  public void doClick(View view)
  {
    this.target.scrollToTop();
  }
}
