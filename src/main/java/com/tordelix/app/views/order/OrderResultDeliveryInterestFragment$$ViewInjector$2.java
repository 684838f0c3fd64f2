package com.tordelix.app.views.order;

import android.widget.CompoundButton;

/**
 * Forwards the dispatch radio's checked state, including unchecks, to the fragment.
 */
class OrderResultDeliveryInterestFragment$$ViewInjector$2 implements CompoundButton.OnCheckedChangeListener {
  final OrderResultDeliveryInterestFragment$$ViewInjector injector;
  final OrderResultDeliveryInterestFragment target;

  OrderResultDeliveryInterestFragment$$ViewInjector$2(OrderResultDeliveryInterestFragment$$ViewInjector injector, OrderResultDeliveryInterestFragment orderResultDeliveryInterestFragment) {
    this.injector = injector;
    this.target = orderResultDeliveryInterestFragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked) {
    this.target.onDispatchChecked(checked);
  }
}
