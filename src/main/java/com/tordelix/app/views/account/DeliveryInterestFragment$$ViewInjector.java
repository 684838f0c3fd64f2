/*
 * Binds DeliveryInterestFragment's two radio buttons and its checkbox through ButterKnife. inject
 * finds each required view in source and stores it in the target field. It also attaches a
 * checked-change listener that forwards the new state to a target method, and reset clears the
 * fields again.
 */
package com.tordelix.app.views.account;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Injector;

public class DeliveryInterestFragment$$ViewInjector<T extends com.tordelix.app.views.account.DeliveryInterestFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so the layout must
    // hold all three views.
    view = finder.findRequiredView(source, 2131558856, "field 'rbDeliveryMerge' and method 'onDeliveryMergeChecked'");
    target.mergeRadio = finder.castView(view, 2131558856, "field 'rbDeliveryMerge'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton buttonView,
          boolean isChecked
        ) {
          // Both checking and unchecking are forwarded; the fragment ignores the false case for
          // the radio buttons.
          target.onMergeChecked(isChecked);
        }
      });
    view = finder.findRequiredView(source, 2131558857, "field 'rbDeliveryDispatch' and method 'onDeliveryDispatchChecked'");
    target.dispatchRadio = finder.castView(view, 2131558857, "field 'rbDeliveryDispatch'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton buttonView,
          boolean isChecked
        ) {
          target.onDispatchChecked(isChecked);
        }
      });
    view = finder.findRequiredView(source, 2131558858, "field 'cbDefault' and method 'onDeliveryDefaultChanged'");
    target.defaultCheck = finder.castView(view, 2131558858, "field 'cbDefault'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton buttonView,
          boolean isChecked
        ) {
          target.onDefaultChanged(isChecked);
        }
      });
  }

  /**
   * Nulls the three fields so the target keeps no views after reset.
   */
  @Override public void reset(T target) {
    target.mergeRadio = null;
    target.dispatchRadio = null;
    target.defaultCheck = null;
  }
}
