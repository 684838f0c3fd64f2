/*
 * Maps the totals returned after an order's pay method changes, renaming snake_case JSON keys to
 * these fields.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ChangeOrderPaymethodResult {
    @SerializedName(value = "total_pay")
    private float sumPay;
    @SerializedName(value = "cargo_fee")
    private float fare;
    @SerializedName(value = "timestamp")
    private int remainingPayTimeSec;
}
