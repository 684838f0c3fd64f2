/*
 * Lombok data holder for sign-in statistics. Gson fills each annotated field from the JSON key
 * named in its SerializedName, and fills unannotated fields from keys that match their own names.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class SignStatistics {
    /**
     * The JSON key is switch, a Java keyword, so the field takes another name.
     */
    @SerializedName("switch")
    private boolean remind;
    private float currency;
    private int conSignCount;
    private boolean signToday;

    @SerializedName("tordelix_coin")
    private int coin;

    @SerializedName("sign_rule")
    private SignRule[] signRules;

    @SerializedName("calendar_sign")
    private SignCalendar[] signCalendars;

    @SerializedName("timestamp")
    private long timestampSec;

    @Data
    public static class SignRule {
        private int coinNum;
        private int days;
    }

    @Data
    public static class SignCalendar {
        private int day;
        private int coins;
    }
}
