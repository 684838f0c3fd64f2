package com.tordelix.app.views.order;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Handles the shopping view's click. Despite the target's name, initTitleBar starts the home tab.
 */
class OrderResultActivity$$ViewInjector$4 extends DebouncingOnClickListener {
  final OrderResultActivity$$ViewInjector injector;
  final OrderResultActivity target;

  OrderResultActivity$$ViewInjector$4(OrderResultActivity$$ViewInjector injector, OrderResultActivity orderResultActivity) {
    this.injector = injector;
    this.target = orderResultActivity;
  }

  @Override
  public void doClick(View view) {
    this.target.initTitleBar();
  }
}
