package com.tordelix.app.views.order;

import android.widget.CompoundButton;

/**
 * Forwards every change of the default checkbox to the fragment, so both ticking and unticking
 * reach the presenter.
 */
class OrderResultDeliveryInterestFragment$$ViewInjector$3 implements CompoundButton.OnCheckedChangeListener {
  final OrderResultDeliveryInterestFragment$$ViewInjector injector;
  final OrderResultDeliveryInterestFragment target;

  OrderResultDeliveryInterestFragment$$ViewInjector$3(OrderResultDeliveryInterestFragment$$ViewInjector injector, OrderResultDeliveryInterestFragment orderResultDeliveryInterestFragment) {
    this.injector = injector;
    this.target = orderResultDeliveryInterestFragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked) {
    this.target.onDefaultChanged(checked);
  }
}
