package com.tordelix.app.views.order;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Handles the verify-phone view's click by opening the phone dialog. The debouncing base ignores
 * rapid repeat clicks.
 */
class OrderResultActivity$$ViewInjector$2 extends DebouncingOnClickListener {
  final OrderResultActivity$$ViewInjector injector;
  final OrderResultActivity target;

  OrderResultActivity$$ViewInjector$2(OrderResultActivity$$ViewInjector injector, OrderResultActivity orderResultActivity) {
    this.injector = injector;
    this.target = orderResultActivity;
  }

  @Override
  public void doClick(View view) {
    this.target.showVerifyPhoneDialog();
  }
}
