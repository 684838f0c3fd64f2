package com.tordelix.app.views.order;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Handles the invite button's click by starting the share flow. The debouncing base ignores rapid
 * repeat clicks.
 */
class OrderResultActivity$$ViewInjector$1 extends DebouncingOnClickListener {
  final OrderResultActivity$$ViewInjector injector;
  final OrderResultActivity target;

  OrderResultActivity$$ViewInjector$1(OrderResultActivity$$ViewInjector injector, OrderResultActivity orderResultActivity) {
    this.injector = injector;
    this.target = orderResultActivity;
  }

  @Override
  public void doClick(View view) {
    this.target.shareOrder();
  }
}
