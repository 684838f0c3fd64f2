/*
 * Connects the fragment's cart list, total, pay area, pay title and remaining-time views to its
 * fields, and routes clicks on a pay view to its onPayClicked method; reset clears those fields
 * again.
 */
package com.tordelix.app.views.cart;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tordelix.app.R;

public class GoldCartFragment$$ViewInjector<T extends GoldCartFragment>
    implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView looks the id up in source and stops injection with the quoted field name
   * if it is missing, so the layout must contain every one of these ids; castView then converts
   * the result to the field's type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cart_listview, "field 'mListView'");
    target.cartListView = finder.castView(view, R.id.cart_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.cart_sumpay_total, "field 'mSumpayTv'");
    target.sumPayText = finder.castView(view, R.id.cart_sumpay_total, "field 'mSumpayTv'");
    view = finder.findRequiredView(source, R.id.cart_paybutton, "field 'mPayView'");
    // payView is declared as a plain View, so it is stored without a cast.
    target.payView = view;
    view = finder.findRequiredView(source, R.id.pay_state, "field 'mPayTitleTv'");
    target.payTitleText = finder.castView(view, R.id.pay_state, "field 'mPayTitleTv'");
    view = finder.findRequiredView(source, R.id.pay_remain_time, "field 'mRemainTimeTv'");
    target.remainTimeText = finder.castView(view, R.id.pay_remain_time, "field 'mRemainTimeTv'");
    view = finder.findRequiredView(source, 2131558638, "method 'onPayClicked'");
    // The debouncing listener ignores further clicks until it re-enables itself, so a rapid burst
    // of taps leads to one onPayClicked call instead of several checkouts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onPayClicked();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listener set in inject stays on its view.
   */
  @Override public void reset(T target) {
    target.cartListView = null;
    target.sumPayText = null;
    target.payView = null;
    target.payTitleText = null;
    target.remainTimeText = null;
  }
}
