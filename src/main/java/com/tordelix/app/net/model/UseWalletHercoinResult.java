/*
 * Gson model of a checkout breakdown: amount to pay, order total, coupon amount, the parts covered
 * by wallet and hercoin, and the payment method.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;
import com.tordelix.app.net.api.CartApi$PaymentMethod;

import lombok.Data;

@Data
public class UseWalletHercoinResult {
    // 实际付款
    private float sumPay;
    // 订单总价
    private float sumPrice;
    // 优惠券
    private float couponMount;
    // 使用余额支付
    @SerializedName("paid_by_wallet")
    private float paiedByWallet;
    // 使用嫘币付款
    @SerializedName("paid_by_hercoin")
    private float paiedByHercoin;

    @SerializedName("payment_method")
    private CartApi$PaymentMethod paymentMethod = CartApi$PaymentMethod.CASH_ON_DELIVERY;
}
