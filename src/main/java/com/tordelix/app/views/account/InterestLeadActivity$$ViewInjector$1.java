package com.tordelix.app.views.account;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler for the done view. The debouncing base ignores repeat clicks until the current one
 * has settled.
 */
class InterestLeadActivity$$ViewInjector$1 extends DebouncingOnClickListener {
  final InterestLeadActivity$$ViewInjector injector;
  final InterestLeadActivity target;

  InterestLeadActivity$$ViewInjector$1(InterestLeadActivity$$ViewInjector injector, InterestLeadActivity target) {
    this.injector = injector;
    this.target = target;
  }
  
  @Override
  public void doClick(View view)
  {
    this.target.submitInterests();
  }
}
