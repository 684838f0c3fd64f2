package com.tordelix.app.views.order;

import android.widget.CompoundButton;

/**
 * Forwards the merge radio's checked state, including unchecks, to the fragment.
 */
class OrderResultDeliveryInterestFragment$$ViewInjector$1 implements CompoundButton.OnCheckedChangeListener {
  final OrderResultDeliveryInterestFragment$$ViewInjector injector;
  final OrderResultDeliveryInterestFragment target;

  OrderResultDeliveryInterestFragment$$ViewInjector$1(OrderResultDeliveryInterestFragment$$ViewInjector injector, OrderResultDeliveryInterestFragment orderResultDeliveryInterestFragment) {
    this.injector = injector;
    this.target = orderResultDeliveryInterestFragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked) {
    this.target.onMergeChecked(checked);
  }
}
