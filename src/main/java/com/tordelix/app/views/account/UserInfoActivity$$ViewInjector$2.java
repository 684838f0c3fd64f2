package com.tordelix.app.views.account;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends change-avatar taps to onChangeAvatarClicked. The debouncing base drops rapid repeat
 * clicks, so only one picker opens.
 */
class UserInfoActivity$$ViewInjector$2 extends DebouncingOnClickListener {
  final UserInfoActivity$$ViewInjector injector;
  final UserInfoActivity activity;

  UserInfoActivity$$ViewInjector$2(UserInfoActivity$$ViewInjector injector, UserInfoActivity activity)
  {
    this.injector = injector;
    this.activity = activity;
  }

  @Override
  public void doClick(View view)
  {
    activity.onChangeAvatarClicked();
  }
}
