/*
 * Assigns CartFootView's mPaymentV and mPaymentsView from their views by resource id, requiring
 * both to be present; reset clears both fields. CartFootView calls ButterKnife.inject before
 * bindListeners, which uses mPaymentsView.
 */
package com.tordelix.app.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Injector;

public class CartFootView$$ViewInjector<T extends CartFootView> implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.mPaymentV = ((View) finder.findRequiredView(source, 2131558832, "field 'mPaymentV'"));
        target.mPaymentsView = ((PaymentsView2) finder.castView((View) finder.findRequiredView(source, 2131558833, "field 'mPaymentsView'"), 2131558833, "field 'mPaymentsView'"));
    }

    public void reset(T target) {
        target.mPaymentV = null;
        target.mPaymentsView = null;
    }
}
