/*
 * Connects OrderResultDeliveryInterestFragment to its inflated view. inject finds the two
 * delivery-mode radio buttons and the default checkbox into fields, gives each one a
 * checked-change listener, and puts a debounced click listener on the done view. It needs the
 * fragment's view as source, so it runs once that view exists, and reset clears the three fields.
 * The checked-change listeners pass along both checking and unchecking, leaving the fragment to
 * ignore the false case where that matters.
 */
package com.tordelix.app.views.order;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds the views and listeners of {@link OrderResultDeliveryInterestFragment}.
 */
public class OrderResultDeliveryInterestFragment$$ViewInjector<T extends OrderResultDeliveryInterestFragment>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T fragment, Object source) {
        // Each of the three inputs is looked up once and reused for both the field cast and the
        // listener, so a field and its listener always sit on the same view.
        View mergeView = (View) finder.findRequiredView(source, 2131558856,
                "field 'rbDeliveryMerge' and method 'onDeliveryMergeChecked'");
        // A type mismatch fails here with the field description, before any listener is attached.
        fragment.deliveryMergeRadio = (RadioButton) finder.castView(mergeView, 2131558856, "field 'rbDeliveryMerge'");
        ((CompoundButton) mergeView)
                .setOnCheckedChangeListener(new MergeCheckedChangeListener(this, fragment));
        // Unlike clicks, checked changes are not debounced. A setChecked call that changes state
        // in showInterest also triggers these listeners.
        View dispatchView = (View) finder.findRequiredView(source, 2131558857,
                "field 'rbDeliveryDispatch' and method 'onDeliveryDispatchChecked'");
        fragment.deliveryDispatchRadio = (RadioButton) finder.castView(dispatchView, 2131558857, "field 'rbDeliveryDispatch'");
        ((CompoundButton) dispatchView)
                .setOnCheckedChangeListener(new DispatchCheckedChangeListener(this, fragment));
        // The default checkbox forwards every change in both directions.
        View defaultView = (View) finder.findRequiredView(source, 2131558858,
                "field 'cbDefault' and method 'onDeliveryDefaultChanged'");
        fragment.defaultCheckBox = (CheckBox) finder.castView(defaultView, 2131558858, "field 'cbDefault'");
        ((CompoundButton) defaultView)
                .setOnCheckedChangeListener(new DefaultCheckedChangeListener(this, fragment));
        ((View) finder.findRequiredView(source, 2131558611, "method 'onDoneClicked'"))
                .setOnClickListener(new DoneClickListener(this, fragment));
    }

    /**
     * Clears only the three fields; the done view has no field to clear.
     */
    public void reset(T fragment) {
        fragment.deliveryMergeRadio = null;
        fragment.deliveryDispatchRadio = null;
        fragment.defaultCheckBox = null;
    }

    /**
     * Forwards both true and false to onMergeChecked, which acts only on true.
     */
    private static class MergeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        final OrderResultDeliveryInterestFragment$$ViewInjector injector;
        final OrderResultDeliveryInterestFragment target;

        MergeCheckedChangeListener(OrderResultDeliveryInterestFragment$$ViewInjector injector, OrderResultDeliveryInterestFragment orderResultDeliveryInterestFragment) {
            this.injector = injector;
            this.target = orderResultDeliveryInterestFragment;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            this.target.onMergeChecked(checked);
        }
    }

    /**
     * Forwards both true and false to onDispatchChecked, which acts only on true.
     */
    private static class DispatchCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        final OrderResultDeliveryInterestFragment$$ViewInjector injector;
        final OrderResultDeliveryInterestFragment target;

        DispatchCheckedChangeListener(OrderResultDeliveryInterestFragment$$ViewInjector injector, OrderResultDeliveryInterestFragment orderResultDeliveryInterestFragment) {
            this.injector = injector;
            this.target = orderResultDeliveryInterestFragment;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            this.target.onDispatchChecked(checked);
        }
    }

    /**
     * Both checking and unchecking reach changeDefaultInterest.
     */
    private static class DefaultCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        final OrderResultDeliveryInterestFragment$$ViewInjector injector;
        final OrderResultDeliveryInterestFragment target;

        DefaultCheckedChangeListener(OrderResultDeliveryInterestFragment$$ViewInjector injector, OrderResultDeliveryInterestFragment orderResultDeliveryInterestFragment) {
            this.injector = injector;
            this.target = orderResultDeliveryInterestFragment;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            this.target.onDefaultChanged(checked);
        }
    }

    /**
     * Debounced, so a second tap on done that arrives before the re-enable runs does not submit
     * again.
     */
    private static class DoneClickListener extends DebouncingOnClickListener {
        final OrderResultDeliveryInterestFragment$$ViewInjector injector;
        final OrderResultDeliveryInterestFragment target;

        DoneClickListener(OrderResultDeliveryInterestFragment$$ViewInjector injector, OrderResultDeliveryInterestFragment orderResultDeliveryInterestFragment) {
            this.injector = injector;
            this.target = orderResultDeliveryInterestFragment;
        }

        @Override
        public void doClick(View view) {
            this.target.onDoneClicked();
        }
    }
}
