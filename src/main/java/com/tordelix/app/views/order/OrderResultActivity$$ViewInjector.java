package com.tordelix.app.views.order;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Binds the views and click handlers of {@link OrderResultActivity}.
 */
public class OrderResultActivity$$ViewInjector<T extends OrderResultActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T activity, Object source) {
        // findRequiredView throws if the id is not in the inflated layout, and castView throws if
        // the view has the wrong type. The quoted text only labels that error.
        activity.verifyPhoneView = (View) finder.findRequiredView(source, 2131558676, "field 'mVerifyPhoneV'");
        activity.deliveryMessageView = (TextView) finder.castView((View) finder.findRequiredView(source, 2131558678,
                "field 'mDeliveryMessageTv'"), 2131558678, "field 'mDeliveryMessageTv'");
        (activity.inviteButton = (View) finder.findRequiredView(source, 2131558679, "field 'mInviteBtn' and method 'onInviteClicked'"))
                .setOnClickListener(new OrderResultActivity$$ViewInjector$1(this, activity));
        activity.inviteTextView = (TextView) finder.castView((View) finder.findRequiredView(source, 2131558680, "field 'mInviteTv'"),
                2131558680, "field 'mInviteTv'");
        activity.orderResultContainer = (View) finder.findRequiredView(source, 2131558675, "field 'vOrderResultContainer'");
        activity.deliverInterestContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source, 2131558682,
                "field 'vDeliverInterestContainer'"), 2131558682, "field 'vDeliverInterestContainer'");
        ((View) finder.findRequiredView(source, 2131558677, "method 'onVerifyPhoneClicked'"))
                .setOnClickListener(new OrderResultActivity$$ViewInjector$2(this, activity));
        ((View) finder.findRequiredView(source, 2131558681, "method 'onOrderDetailClicked'"))
                .setOnClickListener(new OrderResultActivity$$ViewInjector$3(this, activity));
        ((View) finder.findRequiredView(source, 2131558597, "method 'onShoppingClicked'"))
                .setOnClickListener(new OrderResultActivity$$ViewInjector$4(this, activity));
    }

    /**
     * Clears the field references only. The click listeners stay attached to the views.
     */
    public void reset(T activity) {
        activity.verifyPhoneView = null;
        activity.deliveryMessageView = null;
        activity.inviteButton = null;
        activity.inviteTextView = null;
        activity.orderResultContainer = null;
        activity.deliverInterestContainer = null;
    }
}
