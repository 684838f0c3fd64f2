/*
 * Orders version strings for update checks by splitting each into alphanumeric tokens and
 * comparing them token by token, numerically where possible and as text otherwise; compare simply
 * delegates to compareVersionStrings, so the class can serve as a Comparator<String>.
 */
package com.tordelix.app.views.update;

import java.util.Comparator;

/**
 * 用于校验版本号，判断是否需要更新
 */
class UpdateUtils$VersionStringComparator implements Comparator<String> {

    /**
     * 比较是否需要更新
     *
     * @return str1 > str2 是返回正数
     */
    public int compareVersionStrings(String str1, String str2) {
        // A null string sorts before any non-null one, and two nulls are equal.
        if (str1 == null && str2 == null) {
            return 0;
        } else if (str1 == null) {
            return -1;
        } else if (str2 == null) {
            return 1;
        }

        // Runs of non-alphanumeric characters separate tokens, so "1.2-rc1" gives [1, 2, rc1]; a
        // leading separator yields an empty first token.
        String[] tokens1 = str1.split("[^a-zA-Z0-9]+");
        String[] tokens2 = str2.split("[^a-zA-Z0-9]+");

        // The bound is inclusive so that the pass at i equal to the shorter length decides by
        // length: "1.2" against "1.2.1" reaches i = 2 and returns -1.
        for (int i = 0, end = Math.min(tokens1.length, tokens2.length); i <= end; i++) {
            if (i == tokens1.length) {
                return (i == tokens2.length) ? 0 : -1;
            } else if (i == tokens2.length) {
                return 1;
            }

            // A token that is not a plain integer, including an empty one, counts as
            // Integer.MAX_VALUE, so "1.beta" sorts above "1.9"; tokens never hold a sign, so the
            // subtraction below cannot overflow.
            int num1 = Integer.MAX_VALUE;
            try {
                num1 = Integer.parseInt(tokens1[i]);
            } catch (Exception e) {
                // ignore
            }

            int num2 = Integer.MAX_VALUE;
            try {
                num2 = Integer.parseInt(tokens2[i]);
            } catch (Exception e) {
                // ignore
            }

            if (num1 != num2) {
                return num1 - num2;
            }

            // Reached when the numbers match, either both tokens non-numeric or numerically equal
            // with different text, so "1.01" sorts before "1.1" because '0' precedes '1'.
            int compare = tokens1[i].compareTo(tokens2[i]);
            if (compare != 0) {
                return compare;
            }
        }

        return 0;
    }

    public int compare(String object1, String object2) {
        return compareVersionStrings(object1, object2);
    }
}
