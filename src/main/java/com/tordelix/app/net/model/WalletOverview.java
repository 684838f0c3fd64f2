/*
 * Lombok @Data wallet totals; withdrawing maps to extractBalance, isVeirfy to String
 * verifiedPhone.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class WalletOverview {
    private float balance;
    private float availBalance;
    @SerializedName("withdrawing")
    private float extractBalance;
    @SerializedName("isVeirfy")
    private String verifiedPhone;
}
