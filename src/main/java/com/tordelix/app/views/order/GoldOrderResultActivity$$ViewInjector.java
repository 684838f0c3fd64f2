package com.tordelix.app.views.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Injector;

/**
 * Wires two click handlers and binds no fields, so reset has nothing to clear.
 */
public class GoldOrderResultActivity$$ViewInjector<T extends GoldOrderResultActivity>
	implements ButterKnife.Injector<T> {

	public void reset(T target) {
	}

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		// findRequiredView throws if the id is missing from the layout. The description text only
		// appears in that error.
		View view1 = finder.findRequiredView(source, 2131558596, 
			"method 'onUserClicked'");
		view1.setOnClickListener(new GoldOrderResultActivity$$ViewInjector$1(this, target));
		View view2 = finder.findRequiredView(source, 2131558597, 
			"method 'onShoppingClicked'");
		view2.setOnClickListener(new GoldOrderResultActivity$$ViewInjector$2(this, target));
	}
}
