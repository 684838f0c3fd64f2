/*
 * Stand-in for the Alipay client SDK's PayTask (the published SDK has no pay(String)): there is
 * no Alipay app or server to pay through, so every payment ends as cancelled by the user, in the
 * SDK's result format: resultStatus 6001.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String CANCELLED = "resultStatus={6001};result={};memo={cancelled}";

    public PayTask(Activity activity) {
    }

    /**
     * Like the SDK's, blocks the calling (background) thread until the payment ends, and returns
     * the outcome.
     */
    public String pay(String payInfo) {
        return CANCELLED;
    }
}
