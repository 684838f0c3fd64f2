package com.tordelix.app.util;

/**
 * Currencies the user can pick for prices (R.array.currency_ary holds their codes).
 */
public enum Currency {
    CNY("CNY"),
    USD("USD");

    public final String code;

    Currency(String code) {
        this.code = code;
    }

    /**
     * Exact, case-sensitive match; unknown or null codes give null.
     */
    public static Currency rawFromCode(String code) {
        for (Currency currency : values()) {
            if (currency.code.equals(code)) {
                return currency;
            }
        }
        return null;
    }
}
