/*
 * Builds a FuliActivity intent from the first captured group parsed as a long, so digits beyond
 * long range throw NumberFormatException.
 */
package com.tordelix.app.net;

import android.content.Context;
import android.content.Intent;

import com.tordelix.app.views.goods.FuliActivity;

final class FuliIntent implements UrlMapIntent {

    @Override
    public Intent buildIntent(Context context, String[] params) {
        return FuliActivity.createIntent(context, Long.parseLong(params[0]), "");
    }
}
