/*
 * Passes the captured order number string unchanged to OrderChangePaymethodActivity.createIntent.
 */
package com.tordelix.app.net;

import android.content.Context;
import android.content.Intent;

import com.tordelix.app.views.cart.OrderChangePaymethodActivity;

final class SubmitPaymentIntent implements UrlMapIntent {

    @Override
    public Intent buildIntent(Context context, String[] params) {
        return OrderChangePaymethodActivity.createIntent(context, params[0]);
    }
}
