/*
 * Gson model of the amounts after a payment change; the wallet and hercoin keys are renamed
 * through @SerializedName.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ChangePaymentResult {

    private float sumPay;
    private float sumPrice;
    private float couponMount;
    @SerializedName(value = "paid_by_wallet")
    private float paiedByWallet;
    @SerializedName(value = "paid_by_hercoin")
    private float paiedByHercoin;
    /**
     * Integer rather than int, so a missing method stays null.
     */
    private Integer paymentMethod;

}
