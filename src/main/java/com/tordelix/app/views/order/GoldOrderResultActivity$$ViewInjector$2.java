package com.tordelix.app.views.order;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced like the first listener. It opens the home tab.
 */
class GoldOrderResultActivity$$ViewInjector$2
  extends DebouncingOnClickListener
{
  final GoldOrderResultActivity$$ViewInjector injector;
  final GoldOrderResultActivity activity;

  GoldOrderResultActivity$$ViewInjector$2(GoldOrderResultActivity$$ViewInjector injector,
      GoldOrderResultActivity activity)
  {
    this.injector = injector;
    this.activity = activity;
  }

  @Override
  public void doClick(View view)
  {
    this.activity.openHomeTab();
  }
}
