/*
 * Binds an OrderDetailActivity's view fields and click handlers to views found in a source, and
 * clears those fields again. inject looks up each required view by id, casts it to the field's
 * type, stores it on the target, and hooks the cancel and pay views to the activity's handler
 * methods through debouncing listeners. reset nulls the same twenty fields so the target no longer
 * holds the views.
 */
package com.tordelix.app.views.order;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class OrderDetailActivity$$ViewInjector<T extends OrderDetailActivity> implements Injector<T> {
  /**
   * Each lookup uses findRequiredView, which fails with the quoted description if the id is absent
   * from source, then castView, which fails the same way if the view does not match the field's
   * declared type; the quoted description is what appears in that failure message.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558648, "field 'mListView'");
    target.packageListView = finder.castView(view, 2131558648, "field 'mListView'");
    view = finder.findRequiredView(source, 2131558641, "field 'tvNo'");
    target.orderNoView = finder.castView(view, 2131558641, "field 'tvNo'");
    view = finder.findRequiredView(source, 2131558643, "field 'tvOrderStatus'");
    target.orderStatusView = finder.castView(view, 2131558643, "field 'tvOrderStatus'");
    view = finder.findRequiredView(source, 2131558645, "field 'tvOrderPayMethods'");
    target.payMethodView = finder.castView(view, 2131558645, "field 'tvOrderPayMethods'");
    view = finder.findRequiredView(source, 2131558647, "field 'tvTime'");
    target.createTimeView = finder.castView(view, 2131558647, "field 'tvTime'");
    view = finder.findRequiredView(source, 2131558651, "field 'tvCargoReceiver'");
    target.receiverNameView = finder.castView(view, 2131558651, "field 'tvCargoReceiver'");
    view = finder.findRequiredView(source, 2131558653, "field 'tvPhone'");
    target.phoneView = finder.castView(view, 2131558653, "field 'tvPhone'");
    view = finder.findRequiredView(source, 2131558655, "field 'tvAddress'");
    target.addressView = finder.castView(view, 2131558655, "field 'tvAddress'");
    view = finder.findRequiredView(source, 2131558657, "field 'tvDeliveryTime'");
    target.deliveryTimeView = finder.castView(view, 2131558657, "field 'tvDeliveryTime'");
    view = finder.findRequiredView(source, 2131558659, "field 'tvTotal'");
    target.totalCountView = finder.castView(view, 2131558659, "field 'tvTotal'");
    view = finder.findRequiredView(source, 2131558661, "field 'tvAmount'");
    target.totalPriceView = finder.castView(view, 2131558661, "field 'tvAmount'");
    view = finder.findRequiredView(source, 2131558663, "field 'tvHercoin'");
    target.hercoinView = finder.castView(view, 2131558663, "field 'tvHercoin'");
    view = finder.findRequiredView(source, 2131558665, "field 'tvWallet'");
    target.walletView = finder.castView(view, 2131558665, "field 'tvWallet'");
    view = finder.findRequiredView(source, 2131558667, "field 'tvCash'");
    target.cashView = finder.castView(view, 2131558667, "field 'tvCash'");
    view = finder.findRequiredView(source, 2131558669, "field 'tvCosts'");
    target.cargoFeeView = finder.castView(view, 2131558669, "field 'tvCosts'");
    view = finder.findRequiredView(source, 2131558671, "field 'tvPayable'");
    target.totalPayView = finder.castView(view, 2131558671, "field 'tvPayable'");
    view = finder.findRequiredView(source, 2131558640, "field 'tvRemainTime'");
    target.remainTimeView = finder.castView(view, 2131558640, "field 'tvRemainTime'");
    view = finder.findRequiredView(source, 2131558637, "field 'btnCancelOrder' and method 'onCancelOrderClicked'");
    target.cancelOrderButton = finder.castView(view, 2131558637, "field 'btnCancelOrder'");
    // The listener calls onCancelOrderClicked on the captured target; being debouncing, a burst of
    // rapid taps yields a single call, so the confirmation dialog does not open several times.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onCancelOrderClicked();
        }
      });
    // payContentView and payButton are plain View fields, so the found view is stored without a
    // castView step.
    view = finder.findRequiredView(source, 2131558635, "field 'mPayContentV'");
    target.payContentView = view;
    view = finder.findRequiredView(source, 2131558638, "field 'mPayBtn' and method 'onPayClicked'");
    target.payButton = view;
    // Same debounced binding as the cancel button, here forwarding to onPayClicked.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onPayClicked();
        }
      });
  }

  /**
   * Clears every field set in inject, leaving the target holding no view references; the click
   * listeners stay attached to the views themselves and are not removed here.
   */
  @Override public void reset(T target) {
    target.packageListView = null;
    target.orderNoView = null;
    target.orderStatusView = null;
    target.payMethodView = null;
    target.createTimeView = null;
    target.receiverNameView = null;
    target.phoneView = null;
    target.addressView = null;
    target.deliveryTimeView = null;
    target.totalCountView = null;
    target.totalPriceView = null;
    target.hercoinView = null;
    target.walletView = null;
    target.cashView = null;
    target.cargoFeeView = null;
    target.totalPayView = null;
    target.remainTimeView = null;
    target.cancelOrderButton = null;
    target.payContentView = null;
    target.payButton = null;
  }
}
