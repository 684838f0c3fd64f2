/*
 * Parses the query string captured by ORDER_DELIVER and builds a PackageDeliveryActivity intent,
 * or returns null when order_no or deliver_no is missing or empty.
 */
package com.tordelix.app.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tordelix.app.util.UrlUtils;
import com.tordelix.app.views.order.PackageDeliveryActivity;

import java.util.Map;

final class OrderDeliverIntent implements UrlMapIntent {

    @Override
    public Intent buildIntent(Context context, String[] params) {
        Map<String, String> uri = UrlUtils.parseQueryParams(params[0]);
        String orderNo = uri.get("order_no");
        String deliverNo = uri.get("deliver_no");
        System.out.println(orderNo + " " + deliverNo);
        Intent intent = null;
        // A null result makes UrlMap.createMapIntent move on to later mappings instead of opening
        // the screen with incomplete data.
        if (!TextUtils.isEmpty(orderNo) && !TextUtils.isEmpty(deliverNo))
            intent = PackageDeliveryActivity.createIntent(context, orderNo, deliverNo);
        return intent;
    }
}
