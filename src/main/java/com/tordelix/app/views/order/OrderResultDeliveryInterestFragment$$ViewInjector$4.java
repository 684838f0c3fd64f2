package com.tordelix.app.views.order;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Handles the done view's click by submitting the preferences. The debouncing base ignores rapid
 * repeat clicks.
 */
class OrderResultDeliveryInterestFragment$$ViewInjector$4 extends DebouncingOnClickListener {
  final OrderResultDeliveryInterestFragment$$ViewInjector injector;
  final OrderResultDeliveryInterestFragment target;

  OrderResultDeliveryInterestFragment$$ViewInjector$4(OrderResultDeliveryInterestFragment$$ViewInjector injector, OrderResultDeliveryInterestFragment orderResultDeliveryInterestFragment) {
    this.injector = injector;
    this.target = orderResultDeliveryInterestFragment;
  }

  @Override
  public void doClick(View view) {
    this.target.onDoneClicked();
  }
}
