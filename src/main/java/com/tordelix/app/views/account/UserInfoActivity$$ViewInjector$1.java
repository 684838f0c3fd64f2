package com.tordelix.app.views.account;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends avatar taps to onAvatarClicked. The debouncing base drops rapid repeat clicks.
 */
class UserInfoActivity$$ViewInjector$1 extends DebouncingOnClickListener {
  final UserInfoActivity$$ViewInjector injector;
  final UserInfoActivity activity;

  UserInfoActivity$$ViewInjector$1(UserInfoActivity$$ViewInjector injector, UserInfoActivity activity)
  {
    this.injector = injector;
    this.activity = activity;
  }

  @Override
  public void doClick(View view)
  {
    activity.onAvatarClicked();
  }
}
