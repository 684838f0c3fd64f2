/*
 * Binds ExtractRebateToWalletFragment's views with ButterKnife: the sum field goes into edtSum,
 * and a debounced click on the submit button calls onDoneClicked. reset clears edtSum so the
 * fragment keeps no reference to a destroyed view.
 */
package com.tordelix.app.views.rebate;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tordelix.app.R;

public class ExtractRebateToWalletFragment$$ViewInjector<T extends ExtractRebateToWalletFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing, so the layout must contain both views.
    view = finder.findRequiredView(source, R.id.edt_sum, "field 'edtSum'");
    target.edtSum = finder.castView(view, R.id.edt_sum, "field 'edtSum'");
    view = finder.findRequiredView(source, R.id.btn_extract_rebate_to_wallet, "method 'onDoneClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onDoneClicked();
        }
      });
  }

  @Override public void reset(T target) {
    target.edtSum = null;
  }
}
