package com.tordelix.app.util;

import android.content.Context;

import com.tordelix.app.R;

import java.math.BigDecimal;

public class PriceUtils {

    /**
     * At most two decimals, rounded half up, without trailing zeros: 19.9 gives "19.9", 20.0 gives
     * "20" and 3.456 gives "3.46".
     */
    public static String formatPrice(double price) {
        return new BigDecimal(String.valueOf(price)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    public static String formatPriceText(double price) {
        return formatPrice(price);
    }

    /**
     * Always two decimals, rounded half up: 12.5 gives "12.50" and 8 gives "8.00".
     */
    public static String formatAmount(double amount) {
        return new BigDecimal(String.valueOf(amount)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString();
    }

    /**
     * The price as tenths of the market price with one decimal, in R.string.format_discount: 35 of
     * 100 gives "3.5" and 50 of 100 gives "5". Empty when there is no discount (no market price,
     * or a price not below it).
     */
    public static String formatDiscount(Context context, double price, double marketPrice) {
        if (marketPrice <= 0 || price <= 0 || price >= marketPrice) {
            return "";
        }
        BigDecimal discount = new BigDecimal(String.valueOf(price))
                .multiply(BigDecimal.TEN)
                .divide(new BigDecimal(String.valueOf(marketPrice)), 1, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros();
        return context.getString(R.string.format_discount, discount.toPlainString());
    }
}
