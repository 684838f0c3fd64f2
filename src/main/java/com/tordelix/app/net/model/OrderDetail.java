/*
 * Gson maps an order-detail JSON response onto this model, with money amounts kept as strings and
 * an array of packages that each carry their own goods and buttons; Lombok's @Data generates the
 * accessors, equals, hashCode and toString.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class OrderDetail {
    private int count;
    private String totalPrice;
    private String totalPay;
    private String paidByCoupon;
    private String paymentMethod;
    private String orderNo;

    /**
     * Filled from the JSON key "timestamp"; the Java name is what callers use.
     */
    @SerializedName("timestamp")
    private long remainingPayTimeSec;

    @SerializedName("display_button")
    OrderList.DisplayButton[] displayButtons;

    private String phone;
    private String createTime;
    private String address;
    private String orderStatus;
    private String cargoFee;
    private String receiverName;

    /**
     * Read from the "deliver_preference" key.
     */
    @SerializedName("deliver_preference")
    private String deliveryTime;

    private String paidByWallet;
    private String paidByHercoin;

    private Package[] packages;

    @Data
    public static class Package {
        private String packageId;
        
        @SerializedName("deliver_no")
        private String deliveryNo;

        /**
         * Integer rather than int, so a missing "pace" key stays null instead of becoming zero.
         */
        @SerializedName("pace")
        private Integer deliveryProgress;
        private Integer returnProgress;

        @SerializedName("goods")
        private OrderList.Order.OrderGoods[] goodses;

        @SerializedName("display_button")
        private OrderList.DisplayButton[] displayButtons;
    }
}
