/*
 * Like RebateHistory, but with a name and without image or ratio.
 */
package com.tordelix.app.net.model;

import lombok.Data;

/**
 * 说明：呵哒贝详细记录
 */
@Data
public class RebateHistoryDetail {
    private String name;
    private String time;
    private double balance;
    private double amount;
}
