/*
 * Connects OrderResultActivity to its layout. inject looks up six views into the activity's fields
 * and attaches debounced click listeners that forward four taps to activity methods, and reset
 * clears those fields. inject must run once the activity's content view is set, because every
 * lookup is required and fails if its view is absent. Each listener keeps the activity as its
 * target and calls one package-private, no-argument method on it.
 */
package com.tordelix.app.views.order;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds the views and click handlers of {@link OrderResultActivity}.
 */
public class OrderResultActivity$$ViewInjector<T extends OrderResultActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T activity, Object source) {
        // Each required lookup fails with an error quoting the description string when no view
        // matches. A layout without one of these views therefore stops injection rather than
        // leaving a null field.
        activity.verifyPhoneView = (View) finder.findRequiredView(source, 2131558676, "field 'mVerifyPhoneV'");
        // castView adds a type check after the lookup and fails with the same description if the
        // view found is not a TextView.
        activity.deliveryMessageView = (TextView) finder.castView((View) finder.findRequiredView(source, 2131558678,
                "field 'mDeliveryMessageTv'"), 2131558678, "field 'mDeliveryMessageTv'");
        (activity.inviteButton = (View) finder.findRequiredView(source, 2131558679, "field 'mInviteBtn' and method 'onInviteClicked'"))
                .setOnClickListener(new InviteClickListener(this, activity));
        activity.inviteTextView = (TextView) finder.castView((View) finder.findRequiredView(source, 2131558680, "field 'mInviteTv'"),
                2131558680, "field 'mInviteTv'");
        activity.orderResultContainer = (View) finder.findRequiredView(source, 2131558675, "field 'vOrderResultContainer'");
        // The container is cast to FrameLayout to match the field's type. The three views after it
        // get only click listeners and no fields.
        activity.deliverInterestContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source, 2131558682,
                "field 'vDeliverInterestContainer'"), 2131558682, "field 'vDeliverInterestContainer'");
        ((View) finder.findRequiredView(source, 2131558677, "method 'onVerifyPhoneClicked'"))
                .setOnClickListener(new VerifyPhoneClickListener(this, activity));
        ((View) finder.findRequiredView(source, 2131558681, "method 'onOrderDetailClicked'"))
                .setOnClickListener(new OrderDetailClickListener(this, activity));
        ((View) finder.findRequiredView(source, 2131558597, "method 'onShoppingClicked'"))
                .setOnClickListener(new ShoppingClickListener(this, activity));
    }

    /**
     * Nulls exactly the six fields that inject assigned. The listeners stay attached to their
     * views, and the three listener-only views have no field to clear.
     */
    public void reset(T activity) {
        activity.verifyPhoneView = null;
        activity.deliveryMessageView = null;
        activity.inviteButton = null;
        activity.inviteTextView = null;
        activity.orderResultContainer = null;
        activity.deliverInterestContainer = null;
    }

    /**
     * Forwards an invite tap to shareOrder. As a DebouncingOnClickListener, it ignores a tap that
     * arrives before the previous debounced tap's re-enable has run.
     */
    private static class InviteClickListener extends DebouncingOnClickListener {
        final OrderResultActivity$$ViewInjector injector;
        final OrderResultActivity target;

        InviteClickListener(OrderResultActivity$$ViewInjector injector, OrderResultActivity orderResultActivity) {
            this.injector = injector;
            this.target = orderResultActivity;
        }

        @Override
        public void doClick(View view) {
            this.target.shareOrder();
        }
    }

    /**
     * Routes a tap on this view to showVerifyPhoneDialog, which opens the phone verification
     * dialog with the presenter's stored phone.
     */
    private static class VerifyPhoneClickListener extends DebouncingOnClickListener {
        final OrderResultActivity$$ViewInjector injector;
        final OrderResultActivity target;

        VerifyPhoneClickListener(OrderResultActivity$$ViewInjector injector, OrderResultActivity orderResultActivity) {
            this.injector = injector;
            this.target = orderResultActivity;
        }

        @Override
        public void doClick(View view) {
            this.target.showVerifyPhoneDialog();
        }
    }

    /**
     * A tap calls openOrderDetail, which starts OrderDetailActivity for the presenter's order
     * number.
     */
    private static class OrderDetailClickListener extends DebouncingOnClickListener {
        final OrderResultActivity$$ViewInjector injector;
        final OrderResultActivity target;

        OrderDetailClickListener(OrderResultActivity$$ViewInjector injector, OrderResultActivity orderResultActivity) {
            this.injector = injector;
            this.target = orderResultActivity;
        }

        @Override
        public void doClick(View view) {
            this.target.openOrderDetail();
        }
    }

    /**
     * A tap calls initTitleBar, which starts TabTordelixActivity on its home tab. This builds the
     * same intent as the title bar's right button.
     */
    private static class ShoppingClickListener extends DebouncingOnClickListener {
        final OrderResultActivity$$ViewInjector injector;
        final OrderResultActivity target;

        ShoppingClickListener(OrderResultActivity$$ViewInjector injector, OrderResultActivity orderResultActivity) {
            this.injector = injector;
            this.target = orderResultActivity;
        }

        @Override
        public void doClick(View view) {
            this.target.initTitleBar();
        }
    }
}
