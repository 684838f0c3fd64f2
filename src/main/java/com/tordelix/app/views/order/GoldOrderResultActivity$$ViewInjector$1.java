package com.tordelix.app.views.order;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced, so a rapid second tap is dropped instead of opening the tab twice.
 */
class GoldOrderResultActivity$$ViewInjector$1
  extends DebouncingOnClickListener
{
  final GoldOrderResultActivity$$ViewInjector injector;
  final GoldOrderResultActivity activity;

  GoldOrderResultActivity$$ViewInjector$1(GoldOrderResultActivity$$ViewInjector injector,
      GoldOrderResultActivity activity)
  {
    this.injector = injector;
    this.activity = activity;
  }

  @Override
  public void doClick(View view)
  {
    this.activity.openPersonalTab();
  }
}
