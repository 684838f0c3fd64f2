/*
 * Turns the filter_flag value captured by RETURN_ORDER_LIST into a return order type and opens
 * ReturnOrderListActivity, or returns null for any other value.
 */
package com.tordelix.app.net;

import android.content.Context;
import android.content.Intent;

import com.tordelix.app.views.order.ReturnOrderListActivity;
import com.tordelix.app.views.order.ReturnOrderListActivity$ReturnOrderType;

final class ReturnOrderListIntent implements UrlMapIntent {

    @Override
    public Intent buildIntent(Context context, String[] params) {
        Intent intent = null;
        ReturnOrderListActivity$ReturnOrderType returnOrderType = null;
        // Matching is exact; because the pattern's \S+ runs to the end of the URL, a value such as
        // "returned&page=2" matches no case.
        switch (params[0]) {
            case "can_return":
                returnOrderType = ReturnOrderListActivity$ReturnOrderType.CAN_RETURN;
                break;
            case "returning":
                returnOrderType = ReturnOrderListActivity$ReturnOrderType.RETURNING;
                break;
            case "returned":
                returnOrderType = ReturnOrderListActivity$ReturnOrderType.RETURNED;
                break;
        }
        // A null result makes createMapIntent go on to the mappings declared after
        // RETURN_ORDER_LIST.
        if (returnOrderType != null)
            intent = ReturnOrderListActivity.createIntent(context, returnOrderType);
        return intent;
    }
}
