package com.tordelix.app.views.account;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends done-button taps to onDoneClicked. The debouncing base drops rapid repeat clicks, so one
 * tap starts one verification.
 */
class VerifyIdentityActivity$$ViewInjector$1 extends DebouncingOnClickListener {
  final VerifyIdentityActivity$$ViewInjector injector;
  final VerifyIdentityActivity activity;

  VerifyIdentityActivity$$ViewInjector$1(VerifyIdentityActivity$$ViewInjector injector, VerifyIdentityActivity activity)
  {
    this.injector = injector;
    this.activity = activity;
  }

  @Override
  public void doClick(View view)
  {
    activity.onDoneClicked();
  }
}
