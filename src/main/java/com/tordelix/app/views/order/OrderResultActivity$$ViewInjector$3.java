package com.tordelix.app.views.order;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Handles the order-detail view's click by opening the detail screen. The debouncing base ignores
 * rapid repeat clicks.
 */
class OrderResultActivity$$ViewInjector$3 extends DebouncingOnClickListener {
  final OrderResultActivity$$ViewInjector injector;
  final OrderResultActivity target;

  OrderResultActivity$$ViewInjector$3(OrderResultActivity$$ViewInjector injector, OrderResultActivity orderResultActivity) {
    this.injector = injector;
    this.target = orderResultActivity;
  }

  @Override
  public void doClick(View view) {
    this.target.openOrderDetail();
  }
}
