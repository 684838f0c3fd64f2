/*
 * Lists the order list filters. Each ties a title string, the parameter value for the filter, and
 * the icon and prompt shown when the list is empty.
 */
package com.tordelix.app.views.order;

import com.tordelix.app.R;

public enum OrderListActivity$OrderListType {
    ALL(R.string.order_nav_title_all, "all", R.drawable.ic_order_list_empty_all, R.string.order_list_empty_all),
    UNPAY(R.string.order_nav_title_unpay, "unpay", R.drawable.ic_order_list_empty_unpay, R.string.order_list_empty_unpay),
    PENDING(R.string.order_nav_title_pending, "pending", R.drawable.ic_order_list_empty_pending, R.string.order_list_empty_pending),
    UNRECEIVE(R.string.order_nav_title_unreceive, "wait_receive", R.drawable.ic_order_list_empty_unreceive, R.string.order_list_empty_unreceive),
    COMPLETE(R.string.order_nav_title_complete, "complete", 2130837942, R.string.order_list_empty_all);
    public final int emptyIconResId;
    public final int emptyPromptResId;
    public final String paramValue;
    public final int titleResId;

    private OrderListActivity$OrderListType(int titleResId, String paramValue, int emptyIconResId, int emptyPromptResId) {
        this.titleResId = titleResId;
        this.paramValue = paramValue;
        this.emptyIconResId = emptyIconResId;
        this.emptyPromptResId = emptyPromptResId;
    }

    /**
     * Matches paramValue, not the constant name. For example, "wait_receive" gives UNRECEIVE,
     * while "UNRECEIVE" gives null, as do null and any unknown value.
     */
    public static OrderListActivity$OrderListType rawFromValue(String value) {
        for (OrderListActivity$OrderListType type : values()) {
            if (type.paramValue.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
