package com.tordelix.app.views.goods;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler for the view bound to onToBuyClicked, which opens the goods' source web page.
 */
class JHGoodsDetailActivity$$ViewInjector$3 extends DebouncingOnClickListener {
  final JHGoodsDetailActivity$$ViewInjector injector;
  final JHGoodsDetailActivity target;

   JHGoodsDetailActivity$$ViewInjector$3(JHGoodsDetailActivity$$ViewInjector injector, JHGoodsDetailActivity target) {
    this.injector = injector;
    this.target = target;
  }

  @Override
  public void doClick(
    View view) {
    target.onToBuyClicked();
  }
}
