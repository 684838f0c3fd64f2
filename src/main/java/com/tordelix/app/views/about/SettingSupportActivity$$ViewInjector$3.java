package com.tordelix.app.views.about;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Handler for the chat entry. The debouncing base class drops rapid repeat clicks.
 */
class SettingSupportActivity$$ViewInjector$3 extends DebouncingOnClickListener {
	final SettingSupportActivity$$ViewInjector injector;
	final SettingSupportActivity activity;
	
	SettingSupportActivity$$ViewInjector$3(final SettingSupportActivity$$ViewInjector injector, final SettingSupportActivity activity) {
		this.injector = injector;
		this.activity = activity;
	}
	
	@Override
	public void doClick(final View view) {
		activity.openChat();
	}
}
