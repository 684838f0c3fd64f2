/*
 * Binds the interest fragment's grid view. inject looks the view up by resource id in the given
 * source, casts it and stores it in interestGrid, and reset clears that field. The quoted text
 * names the field in ButterKnife's lookup errors.
 */
package com.tordelix.app.views.account;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

public class ShoppingInterestFragment$$ViewInjector<T extends ShoppingInterestFragment> implements ButterKnife.Injector<T> {
    @Override // butterknife.ButterKnife.Injector
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        T t = (T) target;
        View view = finder.findRequiredView(source, 2131558610, "field 'gvInterests'");
        t.interestGrid = (GridView) finder.castView(view, 2131558610, "field 'gvInterests'");
    }

    @Override // butterknife.ButterKnife.Injector
    public void reset(T target) {
        T t = (T) target;
        t.interestGrid = null;
    }
}
