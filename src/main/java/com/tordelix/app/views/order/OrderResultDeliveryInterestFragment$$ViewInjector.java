package com.tordelix.app.views.order;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import butterknife.ButterKnife;

/**
 * Binds the views and listeners of {@link OrderResultDeliveryInterestFragment}.
 */
public class OrderResultDeliveryInterestFragment$$ViewInjector<T extends OrderResultDeliveryInterestFragment>
        implements ButterKnife.Injector<T> {

    /**
     * Each required view throws if it is missing or of the wrong type. Listeners are attached
     * during binding, so later setChecked calls reach the fragment.
     */
    @Override
    public void inject(ButterKnife.Finder finder, T fragment, Object source) {
        View mergeView = (View) finder.findRequiredView(source, 2131558856,
                "field 'rbDeliveryMerge' and method 'onDeliveryMergeChecked'");
        fragment.deliveryMergeRadio = (RadioButton) finder.castView(mergeView, 2131558856, "field 'rbDeliveryMerge'");
        ((CompoundButton) mergeView)
                .setOnCheckedChangeListener(new OrderResultDeliveryInterestFragment$$ViewInjector$1(this, fragment));
        View dispatchView = (View) finder.findRequiredView(source, 2131558857,
                "field 'rbDeliveryDispatch' and method 'onDeliveryDispatchChecked'");
        fragment.deliveryDispatchRadio = (RadioButton) finder.castView(dispatchView, 2131558857, "field 'rbDeliveryDispatch'");
        ((CompoundButton) dispatchView)
                .setOnCheckedChangeListener(new OrderResultDeliveryInterestFragment$$ViewInjector$2(this, fragment));
        View defaultView = (View) finder.findRequiredView(source, 2131558858,
                "field 'cbDefault' and method 'onDeliveryDefaultChanged'");
        fragment.defaultCheckBox = (CheckBox) finder.castView(defaultView, 2131558858, "field 'cbDefault'");
        ((CompoundButton) defaultView)
                .setOnCheckedChangeListener(new OrderResultDeliveryInterestFragment$$ViewInjector$3(this, fragment));
        ((View) finder.findRequiredView(source, 2131558611, "method 'onDoneClicked'"))
                .setOnClickListener(new OrderResultDeliveryInterestFragment$$ViewInjector$4(this, fragment));
    }

    /**
     * Clears the field references only. The checked-change and click listeners stay attached to
     * the views.
     */
    public void reset(T fragment) {
        fragment.deliveryMergeRadio = null;
        fragment.deliveryDispatchRadio = null;
        fragment.defaultCheckBox = null;
    }
}
