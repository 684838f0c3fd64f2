package com.tordelix.app.views.goods;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler for tvHas. The debouncing base class drops rapid repeat taps, so one tap sends one
 * toggle.
 */
class JHGoodsDetailActivity$$ViewInjector$1 extends DebouncingOnClickListener {
  final JHGoodsDetailActivity$$ViewInjector injector;
  final JHGoodsDetailActivity target;

   JHGoodsDetailActivity$$ViewInjector$1(JHGoodsDetailActivity$$ViewInjector injector, JHGoodsDetailActivity target) {
    this.injector = injector;
    this.target = target;
  }

  @Override
  public void doClick(
    View view) {
    target.onHasClicked();
  }
}
