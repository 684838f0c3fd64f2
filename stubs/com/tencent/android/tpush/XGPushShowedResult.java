/*
 * Stand-in for the XG push SDK (not served by any registry): a notification that was shown.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String customContent;

    XGPushShowedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [customContent=" + customContent + "]";
    }
}
