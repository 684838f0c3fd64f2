/*
 * Stand-in for the XG push SDK (not served by any registry): what happened to a notification.
 * Action type 0 is a click and 2 is a dismissal; the activity name is the one the notification
 * was meant to open.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final long actionType;
    private final String customContent;
    private final String activityName;

    XGPushClickedResult(long actionType, String customContent, String activityName) {
        this.actionType = actionType;
        this.customContent = customContent;
        this.activityName = activityName;
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    public String getActivityName() {
        return activityName;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [actionType=" + actionType + ", customContent=" + customContent
                + ", activityName=" + activityName + "]";
    }
}
