/*
 * Builds a GoodsDetailActivity intent from params[0], which for GOODS_DETAIL is the second numeric
 * path segment parsed as an int.
 */
package com.tordelix.app.net;

import android.content.Context;
import android.content.Intent;

import com.tordelix.app.views.goods.GoodsDetailActivity;

final class GoodsDetailIntent implements UrlMapIntent {

    @Override
    public Intent buildIntent(Context context, String[] params) {
        return GoodsDetailActivity.createIntentById(context, Integer.parseInt(params[0]), "");
    }
}
