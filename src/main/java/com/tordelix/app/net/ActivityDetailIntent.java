/*
 * Builds an ActivityGoods intent from the first captured URL group parsed as an int, so digits
 * beyond int range throw NumberFormatException.
 */
package com.tordelix.app.net;

import android.content.Context;
import android.content.Intent;

import com.tordelix.app.views.goods.ActivityGoods;

final class ActivityDetailIntent implements UrlMapIntent {

    @Override
    public Intent buildIntent(Context context, String[] params) {
        return ActivityGoods.newIntent(context, Integer.parseInt(params[0]), "");
    }
}
