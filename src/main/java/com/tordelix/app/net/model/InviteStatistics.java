/*
 * Carries the invite count, coupon totals and invite link, read by Gson under the keys named in
 * each annotation.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class InviteStatistics {
    private int count;
    @SerializedName("coupons")
    private int coupon;
    @SerializedName("coupons_20")
    private int coupon20;
    @SerializedName("url")
    private String inviteUrl;
}
