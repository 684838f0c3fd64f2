/*
 * One history entry: time, image, balance, amount and a ratio.
 */
package com.tordelix.app.net.model;

import lombok.Data;

/**
 * 说明：呵哒贝历史记录
 */
@Data
public class RebateHistory {
    private String time;
    private String image;
    private double balance;
    private double amount;
    private float ratio;
}
