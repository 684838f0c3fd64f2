/*
 * Binds HercoinManagerActivity's three amount text views and hooks up two toggle buttons for
 * ButterKnife. Checked-state changes on one button go to showShareTab and on the other to
 * showBoughtTab, each with the new state; reset clears only the text fields, as the buttons are
 * not stored.
 */
package com.tordelix.app.views.wallet;

import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Injector;

public class HercoinManagerActivity$$ViewInjector<T extends HercoinManagerActivity>implements ButterKnife.Injector<T>
{
    public void inject(final ButterKnife.Finder finder, final T t, final Object o) {
        // Each required lookup fails with its quoted description if the view is missing or of
        // another type; the buttons are looked up here too, so they must exist in the layout when
        // inject runs.
        t.amountText = (TextView)finder.castView(finder.findRequiredView(o, 2131558542, "field 'mAmountTv'"), 2131558542, "field 'mAmountTv'");
        t.shareAmountText = (TextView)finder.castView(finder.findRequiredView(o, 2131558601, "field 'mShareAmountTv'"), 2131558601, "field 'mShareAmountTv'");
        t.boughtAmountText = (TextView)finder.castView(finder.findRequiredView(o, 2131558602, "field 'mBoughtAmountTv'"), 2131558602, "field 'mBoughtAmountTv'");
        ((CompoundButton)finder.findRequiredView(o, 2131558604, "method 'onShareHistoryChecked'")).setOnCheckedChangeListener(new ShareHistoryCheckedChangeListener(this, t));
        ((CompoundButton)finder.findRequiredView(o, 2131558605, "method 'onBoughtHistoryChecked'")).setOnCheckedChangeListener(new BoughtHistoryCheckedChangeListener(this, t));
    }
    
    /**
     * The checked-change listeners stay attached to their buttons after reset.
     */
    public void reset(final T t) {
        t.amountText = null;
        t.shareAmountText = null;
        t.boughtAmountText = null;
    }

    /**
     * Forwards every checked change, true or false; showShareTab acts only on true, so unchecking
     * this button does nothing.
     */
    private static class ShareHistoryCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
    {
        final HercoinManagerActivity$$ViewInjector injector;
        final HercoinManagerActivity activity;
    
        ShareHistoryCheckedChangeListener(final HercoinManagerActivity$$ViewInjector injector, final HercoinManagerActivity activity) {
            this.injector = injector;
            this.activity = activity;
        }
    
        public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
            this.activity.showShareTab(b);
        }
    }

    /**
     * Same pattern for the bought tab: only a change to checked switches the visible fragment.
     */
    private static class BoughtHistoryCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
    {
        final HercoinManagerActivity$$ViewInjector injector;
        final HercoinManagerActivity activity;
    
        BoughtHistoryCheckedChangeListener(final HercoinManagerActivity$$ViewInjector injector, final HercoinManagerActivity activity) {
            this.injector = injector;
            this.activity = activity;
        }
    
        public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
            this.activity.showBoughtTab(b);
        }
    }
}
