/*
 * Holds the cart page data that Gson parses from JSON: delivery address, wallet and Hercoin
 * figures, coupon, the active cart with its items, and items removed from the cart. Lombok's @Data
 * generates getters, setters, equals, hashCode and toString for each class. @SerializedName sets
 * the JSON key wherever a field needs one.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CartDetail {

    /** 收货地址 */
    @SerializedName("address_info")
    private DeliveryAddress deliveryAddress;

    /** 钱包余额 */
    private float walletBalance;

    /** 购物车中所有的购物项 */
    @SerializedName("cart")
    private CartAllGoods cartAllGoods;

    /** 心愿单数目 */
    private int wishGoodsNum;

    /** 用户Hercoin数量 */
    private int userHercoin;

    /** 当前购物可抵扣的钱数 */
    private float userHercoinDeductible;

    /** 优惠券 */
    @SerializedName("coupon")
    private Counpon counpon;

    /** 已删除购物车列表 */
    @SerializedName("del_cart")
    private CartAllGoods.CartSingleGoods[] readdGoodses;

    /** 页面是否显示线上支付 */
    @SerializedName("pay_online")
    private boolean hasPayOnline;

    /**
     * Read from the nested "cart" key, this class keeps the cart's totals, fare texts and payment
     * amounts together with its item array. The item array starts empty, so it stays a zero-length
     * array rather than null when the key is missing.
     */
    @Data
    public static final class CartAllGoods {

        /** 运费 */
        private float fare;

        private float sumPay;

        /** 运费提示 */
        private String fareMsg;

        private String fareExplain;

        private String farePormpt;

        /** 优惠券金额 */
        private float coupon;

        /** 剩余支付时间 */
        @SerializedName("timestamp")
        private int remainingPayTimeSec;

        /** 总节省价格 */
        private float sumSave;

        /** 订单满多少免运费 */
        private float minAmount;

        /** 购物车中单个商品的详细信息 */
        @SerializedName("cart")
        private CartSingleGoods[] singleGoodses = new CartSingleGoods[0];

        /** 创建订单的时间 */
        @SerializedName("create_time")
        private String createTimeStr;

        /** 商品总数目 */
        private int goodsNum;

        private float sumPrice;

        /** 订单的id */
        private int id;

        private float sumMarketPrice;

        /** 使用钱包支付的金额 */
        @SerializedName("paid_by_wallet")
        private float paiedByWallet;

        /** 使用Hercoin支付的金额 */
        @SerializedName("paid_by_hercoin")
        private float paiedByHercoin;

        /** 支付方式 */
        private Integer paymentMethod;

        /** 支付详情 */
        @SerializedName("payment_detail")
        private Cart.PaymentDetail[] paymentDetails;

        /**
         * Holds one line item; the outer class's "del_cart" array reuses this type for removed
         * goods.
         */
        @Data
        public static final class CartSingleGoods {

            private String goodsName;

            private String mark;

            private float price;

            private float marketPrice;

            /**
             * This is a boxed Double, so it stays null when the JSON has no value, while the
             * primitive prices default to 0.
             */
            private Double vipPrice;

            /**
             * The JSON key "image" holds an array of strings.
             */
            @SerializedName("image")
            private String[] images;

            /** 已选中的商品的数量，有可能是0 */
            private int num;

            private String brandName;

            /** 品牌id */
            private int brandId;

            /** 用来控制数量的 */
            private int realStock;

            /** 活动商品有活动id */
            private int eventId;

            /** 商品Id */
            private int id;
        }
    }

    /**
     * Read from the outer "coupon" key, this class has the coupon id, amount, count, usability
     * flag and two minimum amounts.
     */
    @Data
    public static final class Counpon {

        /** 优惠券Id */
        private String couponId;

        /** 优惠券的值,50表示50元 */
        private float couponAmount;

        /** 总的优惠券数量 */
        private int totalCoupons;

        /** 是否可以使用 */
        private boolean canUserCoupons;

        private float minAmount;

        private float minLimitedOrderPrice;

    }

}
