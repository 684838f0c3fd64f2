/*
 * Passes the captured order number string unchanged to GoldOrderResultActivity, so leading zeros
 * and length are kept as in the URL.
 */
package com.tordelix.app.net;

import android.content.Context;
import android.content.Intent;

import com.tordelix.app.views.order.GoldOrderResultActivity;

final class GoldOrderResultIntent implements UrlMapIntent {

    @Override
    public Intent buildIntent(Context context, String[] params) {
        return GoldOrderResultActivity.createIntent(context, params[0]);
    }
}
