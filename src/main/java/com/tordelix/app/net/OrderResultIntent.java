/*
 * Passes the captured order number string unchanged to OrderResultActivity.createIntent.
 */
package com.tordelix.app.net;

import android.content.Context;
import android.content.Intent;

import com.tordelix.app.views.order.OrderResultActivity;

final class OrderResultIntent implements UrlMapIntent {

    @Override
    public Intent buildIntent(Context context, String[] params) {
        return OrderResultActivity.createIntent(context, params[0]);
    }
}
