package com.tordelix.app.views.wallet;

import android.widget.CompoundButton;

/**
 * Forwards the share radio's checked state. Unchecked events also arrive and are ignored by
 * showShareTab.
 */
class HercoinManagerActivity$$ViewInjector$1 implements CompoundButton.OnCheckedChangeListener
{
    final HercoinManagerActivity$$ViewInjector injector;
    final HercoinManagerActivity activity;
    
    HercoinManagerActivity$$ViewInjector$1(final HercoinManagerActivity$$ViewInjector injector, final HercoinManagerActivity activity) {
        this.injector = injector;
        this.activity = activity;
    }
    
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        this.activity.showShareTab(b);
    }
}
