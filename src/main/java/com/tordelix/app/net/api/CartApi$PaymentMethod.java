/*
 * Lists the payment methods, each with the numeric flag the server uses plus the icon and title
 * resources to show for it. Every SerializedName value equals that constant's flag, so Gson maps a
 * JSON "4" to WEIXIN, just as rawFromFlag(4) does.
 */
package com.tordelix.app.net.api;

import com.google.gson.annotations.SerializedName;
import com.tordelix.app.R;

public enum CartApi$PaymentMethod
{
    @SerializedName("0")
    CASH_ON_DELIVERY(0, R.drawable.icon_payment_cash, R.string.payment_cash_delivery),
    @SerializedName("1")
    ALIPAY(1, R.drawable.icon_payment_alipay, R.string.payment_alipay),
    @SerializedName("6")
    ALIPAY_WALLET(6, R.drawable.icon_payment_alipay_wallet, R.string.payment_alipay_wallet),
    @SerializedName("4")
    WEIXIN(4, R.drawable.icon_payment_weixin, R.string.payment_weixin);
    
    public final int flag;
    public final int iconResId;
    public final int titleResId;
    
    private CartApi$PaymentMethod(final int flag, final int iconResId, final int titleResId) {
        this.flag = flag;
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }
    
    // Returns null when no method has the given flag.
    public static CartApi$PaymentMethod rawFromFlag(final int flag) {
        CartApi$PaymentMethod[] values;
        // The constants are scanned one by one because the flags (0, 1, 6, 4) do not follow
        // ordinal order. For example, WEIXIN has ordinal 3 but flag 4.
        for (int length = (values = values()).length, i = 0; i < length; ++i) {
            final CartApi$PaymentMethod method = values[i];
            if (method.flag == flag) {
                return method;
            }
        }
        return null;
    }
}
