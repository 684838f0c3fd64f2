/*
 * Holds the reply to a cart change: the changed goods entry, the updated cart and coupon, and the
 * user's hercoin values.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CartChangedResult {
    private Goods goods;
    private CartDetail.CartAllGoods cart;
    @SerializedName("coupon")
    private CartDetail.Counpon counpon;
    private int userHercoin;
    private float userHercoinDeductible;
    @Data
    public static final class Goods {
        private int id;
        @SerializedName("size")
        private String mark;
        private int num;
    }
}
