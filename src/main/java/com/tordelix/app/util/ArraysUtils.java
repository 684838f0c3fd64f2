package com.tordelix.app.util;

import android.text.TextUtils;

public class ArraysUtils {

    /**
     * Separator of join and split. A line break cannot occur in the URLs these arrays hold.
     */
    private static final String SEPARATOR = "\n";

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * One string for a database column; null stays null. split reverses it.
     */
    public static String join(String[] array) {
        if (array == null) {
            return null;
        }
        return TextUtils.join(SEPARATOR, array);
    }

    /**
     * null stays null and "" gives an empty array.
     */
    public static String[] split(String value) {
        if (value == null) {
            return null;
        }
        if (value.length() == 0) {
            return new String[0];
        }
        return value.split(SEPARATOR, -1);
    }
}
