/*
 * Wires GoldOrderResultActivity's two clickable views: inject finds each by resource id and
 * attaches a debouncing click listener, one opening the personal tab and the other the home tab
 * through the activity's package-private methods. The description strings only label the view in
 * ButterKnife's error message when it is missing.
 */
package com.tordelix.app.views.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class GoldOrderResultActivity$$ViewInjector<T extends GoldOrderResultActivity>
	implements ButterKnife.Injector<T> {

	public void reset(T target) {
	}

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		// findRequiredView throws when the id is absent from the current layout, so inject must
		// run after the activity sets its content view.
		View view1 = finder.findRequiredView(source, 2131558596, 
			"method 'onUserClicked'");
		view1.setOnClickListener(new UserClickListener(this, target));
		View view2 = finder.findRequiredView(source, 2131558597, 
			"method 'onShoppingClicked'");
		view2.setOnClickListener(new ShoppingClickListener(this, target));
	}

	/**
	 * DebouncingOnClickListener drops clicks that follow too closely, so a double tap starts the
	 * tab activity only once.
	 */
	private static class UserClickListener
		extends DebouncingOnClickListener
	{
		final GoldOrderResultActivity$$ViewInjector injector;
		final GoldOrderResultActivity activity;

		UserClickListener(GoldOrderResultActivity$$ViewInjector injector,
				GoldOrderResultActivity activity)
		{
			this.injector = injector;
			this.activity = activity;
		}

		@Override
		public void doClick(View view)
		{
			this.activity.openPersonalTab();
		}
	}

	private static class ShoppingClickListener
		extends DebouncingOnClickListener
	{
		final GoldOrderResultActivity$$ViewInjector injector;
		final GoldOrderResultActivity activity;

		ShoppingClickListener(GoldOrderResultActivity$$ViewInjector injector,
				GoldOrderResultActivity activity)
		{
			this.injector = injector;
			this.activity = activity;
		}

		@Override
		public void doClick(View view)
		{
			this.activity.openHomeTab();
		}
	}
}
