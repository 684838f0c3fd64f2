package com.tordelix.app.views.goods;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler for tvWant. It forwards to onWantClicked, and rapid repeat taps are dropped by the
 * base class.
 */
class JHGoodsDetailActivity$$ViewInjector$2 extends DebouncingOnClickListener {
  final JHGoodsDetailActivity$$ViewInjector injector;
  final JHGoodsDetailActivity target;

   JHGoodsDetailActivity$$ViewInjector$2(JHGoodsDetailActivity$$ViewInjector injector, JHGoodsDetailActivity target) {
    this.injector = injector;
    this.target = target;
  }

  @Override
  public void doClick(
    View view) {
    target.onWantClicked();
  }
}
