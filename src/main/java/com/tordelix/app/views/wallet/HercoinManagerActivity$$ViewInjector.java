package com.tordelix.app.views.wallet;

import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Injector;

public class HercoinManagerActivity$$ViewInjector<T extends HercoinManagerActivity>implements ButterKnife.Injector<T>
{
    /**
     * All five views are required. The two radio buttons are only given checked-change listeners,
     * not stored in fields.
     */
    public void inject(final ButterKnife.Finder finder, final T t, final Object o) {
        t.amountText = (TextView)finder.castView(finder.findRequiredView(o, 2131558542, "field 'mAmountTv'"), 2131558542, "field 'mAmountTv'");
        t.shareAmountText = (TextView)finder.castView(finder.findRequiredView(o, 2131558601, "field 'mShareAmountTv'"), 2131558601, "field 'mShareAmountTv'");
        t.boughtAmountText = (TextView)finder.castView(finder.findRequiredView(o, 2131558602, "field 'mBoughtAmountTv'"), 2131558602, "field 'mBoughtAmountTv'");
        ((CompoundButton)finder.findRequiredView(o, 2131558604, "method 'onShareHistoryChecked'")).setOnCheckedChangeListener(new HercoinManagerActivity$$ViewInjector$1(this, t));
        ((CompoundButton)finder.findRequiredView(o, 2131558605, "method 'onBoughtHistoryChecked'")).setOnCheckedChangeListener(new HercoinManagerActivity$$ViewInjector$2(this, t));
    }
    
    /**
     * Only the three text fields are cleared. The radio listeners remain attached.
     */
    public void reset(final T t) {
        t.amountText = null;
        t.shareAmountText = null;
        t.boughtAmountText = null;
    }
}
