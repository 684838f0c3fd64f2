/*
 * Holds the current rank and points, the rule list and two texts.
 */
package com.tordelix.app.net.model;

import lombok.Data;

/**
 * 等级信息
 */
@Data
public class RankInfo {
    private int rank;
    private float point;
    private RankRule[] rankRules;
    private String pointExplain;
    private String pointWay;

    /**
     * RebateRule reuses this type for its rule list.
     */
    @Data
    public static class RankRule {
        private int id;
        private String name;
        private float point;
        private float rebate;
    }
}
