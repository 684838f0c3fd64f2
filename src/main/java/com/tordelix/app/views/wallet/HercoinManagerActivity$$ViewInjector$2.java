package com.tordelix.app.views.wallet;

import android.widget.CompoundButton;

/**
 * Forwards the bought radio's checked state. Unchecked events also arrive and are ignored by
 * showBoughtTab.
 */
class HercoinManagerActivity$$ViewInjector$2 implements CompoundButton.OnCheckedChangeListener
{
    final HercoinManagerActivity$$ViewInjector injector;
    final HercoinManagerActivity activity;
    
    HercoinManagerActivity$$ViewInjector$2(final HercoinManagerActivity$$ViewInjector injector, final HercoinManagerActivity activity) {
        this.injector = injector;
        this.activity = activity;
    }
    
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        this.activity.showBoughtTab(b);
    }
}
