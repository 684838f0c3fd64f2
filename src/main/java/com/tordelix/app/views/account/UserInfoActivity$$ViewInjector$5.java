package com.tordelix.app.views.account;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends fill-info taps to onFillInfoClicked. The debouncing base drops rapid repeat clicks, so
 * only one screen starts.
 */
class UserInfoActivity$$ViewInjector$5 extends DebouncingOnClickListener {
  final UserInfoActivity$$ViewInjector injector;
  final UserInfoActivity activity;

  UserInfoActivity$$ViewInjector$5(UserInfoActivity$$ViewInjector injector, UserInfoActivity activity)
  {
    this.injector = injector;
    this.activity = activity;
  }

  @Override
  public void doClick(View view)
  {
    activity.onFillInfoClicked();
  }
}
