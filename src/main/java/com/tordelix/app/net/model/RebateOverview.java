/*
 * Three balance figures and an emptyExplain text.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class RebateOverview {
    private double balance;
    private double availBalance;
    private double extractBalance;
    private String emptyExplain;
}
