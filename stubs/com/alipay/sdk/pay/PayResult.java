/*
 * Stand-in for the PayResult helper of the Alipay SDK's demo (shipped by no SDK artifact): reads
 * the result string of PayTask.pay, "resultStatus={..};result={..};memo={..}". The status is
 * "9000" for paid, "8000" for still being confirmed, anything else for failed or cancelled.
 */
package com.alipay.sdk.pay;

import android.text.TextUtils;

public class PayResult {
    private String resultStatus;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String param : rawResult.split(";")) {
            int open = param.indexOf("={");
            int close = param.lastIndexOf('}');
            if (open < 0 || close < open) {
                continue;
            }
            String key = param.substring(0, open);
            String value = param.substring(open + 2, close);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
