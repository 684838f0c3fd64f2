/*
 * Finds the add button by id in the given source and makes it call the target's onAddClicked
 * through a debouncing click listener. findRequiredView treats a missing view as an error, and
 * reset does nothing.
 */
package com.tordelix.app.views.address;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tordelix.app.R;

public class DeliveryAddressActivity$$ViewInjector<T extends DeliveryAddressActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        ((View) finder.findRequiredView(source, R.id.add_delivery_address, "method 'onAddClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAddClicked();
            }
        });
    }

    public void reset(T target) {
    }
}
