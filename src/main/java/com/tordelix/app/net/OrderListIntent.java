/*
 * Turns the suffix captured after user_order_list_ into an order list type and opens
 * OrderListActivity, or returns null for a suffix it does not know.
 */
package com.tordelix.app.net;

import android.content.Context;
import android.content.Intent;

import com.tordelix.app.views.order.OrderListActivity;
import com.tordelix.app.views.order.OrderListActivity$OrderListType;

final class OrderListIntent implements UrlMapIntent {

    @Override
    public Intent buildIntent(Context context, String[] params) {
        Intent intent = null;
        OrderListActivity$OrderListType orderListType = null;
        // Only these five suffixes are accepted, and two are renamed: "finish" selects COMPLETE
        // and "more" selects ALL. The group is never empty, so the switch never gets null.
        switch (params[0]) {
            case "unpay":
                orderListType = OrderListActivity$OrderListType.UNPAY;
                break;
            case "pending":
                orderListType = OrderListActivity$OrderListType.PENDING;
                break;
            case "unreceive":
                orderListType = OrderListActivity$OrderListType.UNRECEIVE;
                break;
            case "finish":
                orderListType = OrderListActivity$OrderListType.COMPLETE;
                break;
            case "more":
                orderListType = OrderListActivity$OrderListType.ALL;
                break;
        }
        // For /user_order_list_return?filter_flag=returned the suffix is
        // "return?filter_flag=returned", no case matches, and the null result lets createMapIntent
        // try RETURN_ORDER_LIST next.
        if (orderListType != null)
            intent = OrderListActivity.newIntent(context, orderListType);
        return intent;
    }
}
