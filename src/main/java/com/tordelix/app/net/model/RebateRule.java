/*
 * Explanation lists, a rebate time, RankInfo's rule table and a rank.
 */
package com.tordelix.app.net.model;

import lombok.Data;

/**
 * 呵哒贝说明
 */
@Data
public class RebateRule {
    private String[] pointExplains;
    private String[] rebateExplains;
    private String rebateTime;
    private RankInfo.RankRule[] rankRules;
    private int rank;
}
