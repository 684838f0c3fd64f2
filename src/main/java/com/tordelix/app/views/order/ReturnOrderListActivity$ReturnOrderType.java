/*
 * Tabs of the return order list, each with a title resource and the value used in browsing events
 * and analytics page names. Declaration order is the pager's page order.
 */
package com.tordelix.app.views.order;

import com.tordelix.app.R;

public enum ReturnOrderListActivity$ReturnOrderType {
    CAN_RETURN(R.string.order_tab_can, "can_return"),
    RETURNING(R.string.order_tab_returning, "returning"),
    RETURNED(R.string.order_tab_returned, "returned");

    public final int titleResId;
    public final String paramValue;

    ReturnOrderListActivity$ReturnOrderType(int titleResId, String paramValue) {
        this.titleResId = titleResId;
        this.paramValue = paramValue;
    }

    /**
     * Matches on paramValue, not on the constant name, and returns null when nothing matches,
     * including for a null value.
     */
    public static ReturnOrderListActivity$ReturnOrderType rawFromValue(String value) {
        for (ReturnOrderListActivity$ReturnOrderType type : ReturnOrderListActivity$ReturnOrderType.values()) {
            if (type.paramValue.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
