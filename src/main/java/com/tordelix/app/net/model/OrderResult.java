/*
 * Result fields returned for an order, with accessors generated by Lombok.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class OrderResult {

    /**
     * Mapped from the JSON key deliver_msg.
     */
    @SerializedName("deliver_msg")
    private String deliveryMsg;
    private String inviteMsg;
    private AwardCoupon[] awardCoupons;
    private DeliveryInterest deliverInterest;
}
