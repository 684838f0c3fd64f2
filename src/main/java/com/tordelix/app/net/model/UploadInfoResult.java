/*
 * Upload reward from the server: coins awarded plus coupons read from the "award_coupons" key.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UploadInfoResult {
    private int appAwardCoins;

    @SerializedName("award_coupons")
    private AwardCoupon[] awardCoupons;
}
