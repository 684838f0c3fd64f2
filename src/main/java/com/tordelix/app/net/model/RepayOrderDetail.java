/*
 * Holds the outcome and cost breakdown of a repayment order as Gson parses it, with Lombok @Data
 * generating the accessors; the nested detail reuses Cart.PaymentDetail for its items.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class RepayOrderDetail {
    /**
     * Gson maps the lowercase JSON strings success, fail and timeout onto these constants.
     */
    public static enum OrderStatus {
        @SerializedName("success") SUCCESS, @SerializedName("fail") FAIL, @SerializedName("timeout") TIMEOUT
    }

    private OrderStatus orderStatus;
    private OrderDetail orderDetail;

    @Data
    public static class OrderDetail {
        @SerializedName("total_pay") private float sumPay;
        @SerializedName("cargo_fee") private float fare;
        private Integer paymentMethod;
        @SerializedName("timestamp") private long remainingPayTimeSec;
        @SerializedName("payment_detail") private Cart.PaymentDetail[] paymentDetails;
    }
}
