/*
 * Holds the user's coin totals and two histories, share entries and bought entries, each with a
 * date and an amount as text; Lombok's @Data gives each class here its accessors, equals and
 * hashCode.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class HercoinManager {
    private int hercoinAmount;
    private int shareAmount;
    private int signAmount;
    /**
     * Both history arrays start empty, so a missing key leaves an empty list.
     */
    private ShareHistory[] shareHistories = new ShareHistory[0];
    private BoughtHistory[] boughtHistories = new BoughtHistory[0];

    @Data
    public static class ShareHistory {
        private String shareType;
        private String date;
        private String amount;
    }

    @Data
    public static class BoughtHistory {
        private String image;
        private String name;
        private String date;
        private String amount;
    }
}
