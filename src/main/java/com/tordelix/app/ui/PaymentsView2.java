package com.tordelix.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tordelix.app.net.model.Cart;

/**
 * Single-choice list of the payment methods the server offers, one PaymentItem row per
 * Cart.PaymentDetail. A tap checks that row, unchecks the others and tells the listener; checking
 * a method from code tells nobody.
 */
public class PaymentsView2 extends LinearLayout {

    private OnPaymentMethodChangedListener paymentMethodChangedListener;

    public PaymentsView2(Context context) {
        this(context, null);
    }

    public PaymentsView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the rows with one per detail, in the given order, none checked.
     */
    public void setPaymentDetails(Cart.PaymentDetail[] paymentDetails) {
        removeAllViews();
        for (Cart.PaymentDetail detail : paymentDetails) {
            final PaymentItem item = new PaymentItem(getContext());
            item.bind(detail);
            item.setChecked(false);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.isChecked()) {
                        checkOnly(item);
                        if (paymentMethodChangedListener != null) {
                            paymentMethodChangedListener.onPaymentMethodChanged(item.getPaymentDetail());
                        }
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Checks the row whose payment flag equals the given one. A null or unknown flag leaves every
     * row unchecked.
     */
    public void setPaymentChecked(Integer payment) {
        PaymentItem match = null;
        if (payment != null) {
            for (int i = 0; i < getChildCount(); i++) {
                PaymentItem item = (PaymentItem) getChildAt(i);
                if (item.getPaymentDetail().getPayment() == payment) {
                    match = item;
                    break;
                }
            }
        }
        checkOnly(match);
    }

    /**
     * @return the checked row's detail, or null when none is checked
     */
    public Cart.PaymentDetail getCheckedPaymentDetail() {
        for (int i = 0; i < getChildCount(); i++) {
            PaymentItem item = (PaymentItem) getChildAt(i);
            if (item.isChecked()) {
                return item.getPaymentDetail();
            }
        }
        return null;
    }

    /**
     * Drops every payment row.
     */
    public void clear() {
        removeAllViews();
    }

    public void setOnPaymentMethodChangedListener(OnPaymentMethodChangedListener listener) {
        this.paymentMethodChangedListener = listener;
    }

    private void checkOnly(PaymentItem checkedItem) {
        for (int i = 0; i < getChildCount(); i++) {
            PaymentItem item = (PaymentItem) getChildAt(i);
            item.setChecked(item == checkedItem);
        }
    }

    public interface OnPaymentMethodChangedListener {
        void onPaymentMethodChanged(Cart.PaymentDetail paymentDetail);
    }
}
