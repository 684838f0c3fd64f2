/*
 * Delivery details for one order with a list of timed messages. @SerializedName maps the JSON keys
 * to differently named fields, so Lombok accessors follow the Java names, such as getDeliveryNo.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class PackageDelivery {

    private String orderNo;
    private String createTime;
    @SerializedName("deliver") private String delivery;
    @SerializedName("deliver_no") private String deliveryNo;
    @SerializedName("list") private DeliveryInfo[] deliveryInfos;

    @Data
    public static class DeliveryInfo {

        @SerializedName("context") private String msg;
        private String time;
    }
}
