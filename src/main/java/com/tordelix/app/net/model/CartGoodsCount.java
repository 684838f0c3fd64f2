/*
 * Gson fills the cart goods count, and fills the remaining payment seconds from the timestamp key.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CartGoodsCount {
    private int cartGoodsCount;
    @SerializedName("timestamp")
    private int remainingPayTimeSec;
}
