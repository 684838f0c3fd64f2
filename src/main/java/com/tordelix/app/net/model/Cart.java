/*
 * Holds the cart response that Gson fills from JSON: totals, coin and wallet amounts, address,
 * coupon, delivery slots, payment options and goods, with some JSON keys mapped to other field
 * names by @SerializedName. Lombok generates the accessors, equality and toString here and in
 * every nested class. Only PaymentDetail adds logic of its own, turning its numeric payment code
 * into a CartApi$PaymentMethod constant.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;
import com.tordelix.app.net.api.CartApi$PaymentMethod;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * [购物车]
 */
@Data
public class Cart {

    /**
     * 倒计时
     */
    @SerializedName( "timestamp" )
    private int remainingPayTimeSec;

    /**
     * 购物车中存在的地址
     */
    private AddressInfo addressInfo;

    /**
     * 用户的狐尔币
     */
    private int userHercoin;

    /**
     * 狐尔币可抵扣的金额
     */
    private double userHercoinDeductible;

    /**
     * 钱包余额
     */
    private double walletBalance;

    /**
     * 运费
     */
    private Double fare;

    /**
     * 运费消息
     */
    private String fareMsg;

    /**
     * 运费说明
     */
    private String fareExplain;

    /**
     * 优惠券
     */
    private Coupon coupon;

    /**
     * 总支付
     */
    private double sumPay;

    /**
     * 总节省
     */
    private double sumSave;

    /**
     * 商品原价
     */
    private double sumPrice;

    /**
     * 商品总市场价
     */
    private double sumMarketPrice;

    /**
     * 钱包支付
     */
    @SerializedName( "paid_by_wallet" )
    private float paiedByWallet;

    /**
     * 狐尔币支付
     */
    @SerializedName( "paid_by_hercoin" )
    private float paiedByHercoin;

    /**
     * 支付方式id
     */
    private Integer paymentMethod;

    /**
     * 配送时间
     */
    @SerializedName( "deliver_time" )
    private DeliveryTime[] deliveryTimes;

    /**
     * 支付方式
     */
    @SerializedName( "payment_detail" )
    private PaymentDetail[] paymentDetails;

    /**
     * 已删除的商品
     */
    @SerializedName( "del_cart" )
    private Goods[] delGoodses;

    /**
     * 购物车中的商品
     */
    @SerializedName( "goods" )
    private Goods[] goodses;


    /**
     * Receiver details for the cart, all kept as strings, including the address id.
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class AddressInfo {
        /**
         * 地址ID
         */
        private String addressId;

        /**
         * 收货人电话
         */
        private String phone;

        /**
         * 收货人姓名
         */
        private String receiverName;

        /**
         * 收货地址
         */
        private String address;
    }

    /**
     * Primitive fields here stay zero or false when the JSON leaves them out, so a missing coupon
     * amount reads as 0, not as absent.
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static final class Coupon {
        private String couponId;
        private float couponAmount;
        private int totalCoupons;
        private boolean canUserCoupons;
        private float minAmount;
        private float minLimitedOrderPrice;
    }

    /**
     * One entry of the deliver_time array, pairing an id with its display text.
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static final class DeliveryTime {
        private String id;
        private String msg;
    }

    /**
     * One payment option from the payment_detail array, carrying the numeric code that
     * getPaymentMethod resolves.
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static final class PaymentDetail {
        /**
         * This must match some CartApi$PaymentMethod flag, or getPaymentMethod() yields null.
         */
        private int payment;
        private String msg;
        private String name;
        /**
         * 需要显示的icon
         */
        private String icon;
        /**
         * 支付方式的说明信息
         */
        private String desc;
        /**
         * The JSON key is "native", a Java reserved word, so the field gets a legal name; Lombok
         * names this boolean's getter isNative().
         */
        @SerializedName( "native" )
        private boolean isNative;


        /**
         * 按 payment 标识查找支付方式，找不到时返回 null
         */
        public CartApi$PaymentMethod getPaymentMethod() {
            final CartApi$PaymentMethod[] values = CartApi$PaymentMethod.values();

            for ( CartApi$PaymentMethod item :
                    values ) {
                // The first constant from values() whose flag equals payment wins, so a shared
                // flag resolves to the earlier one; a payment of 0 left by a missing field matches
                // only a flag of 0.
                if ( item.flag == payment ) {
                    return item;
                }
            }

            // Reached when no flag matches, so callers must handle null.
            return null;
        }
    }

    /**
     * Used both for the goods in the cart and for the deleted ones under del_cart.
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static final class Goods {
        private String goodsName;
        private String mark;
        private float price;
        private float marketPrice;
        /**
         * Boxed so that an item without a VIP price stays null rather than 0.
         */
        private Double vipPrice;
        private String image;
        private int num;
        private int realStock;
        private int id;
        private boolean edit;
    }
}
