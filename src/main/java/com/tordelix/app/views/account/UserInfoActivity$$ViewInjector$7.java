package com.tordelix.app.views.account;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends save taps to onSaveClicked. The debouncing base drops rapid repeat clicks, which keeps
 * double saves from one tap out.
 */
class UserInfoActivity$$ViewInjector$7 extends DebouncingOnClickListener {
  final UserInfoActivity$$ViewInjector injector;
  final UserInfoActivity activity;

  UserInfoActivity$$ViewInjector$7(UserInfoActivity$$ViewInjector injector, UserInfoActivity activity)
  {
    this.injector = injector;
    this.activity = activity;
  }

  @Override
  public void doClick(View view)
  {
    activity.onSaveClicked();
  }
}
