/*
 * Builds coupon requests. Listing by type and cancelling share one endpoint and are told apart by
 * HTTP method and by which parameter is sent; redeeming posts a gift code to its own endpoint.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.EmptyResultParse;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.Coupon;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.views.coupon.CouponListActivity$CouponType;

public class CouponApi implements ApiConfig {
    public static Request getCoupons(CouponListActivity$CouponType type, RequestCallback<Coupon[]> cb) {
        // A GET with the coupon type's paramValue lists coupons from the "coupons" key.
        String url = new UrlBuilder("http://api.store.example/api/cart_bonus/").addParam("type", type.paramValue).build();
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse<>(Coupon[].class, "coupons"), cb);
    }

    public static Request cancelBonusCoupon(String couponId, RequestCallback<EmptyResult> cb) {
        // A POST with coupon_id to the listing endpoint cancels that coupon, and the reply body is
        // ignored.
        String url = new UrlBuilder("http://api.store.example/api/cart_bonus/").addParam("coupon_id", couponId).build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), cb);
    }

    public static Request redeemCoupon(String code, RequestCallback<EmptyResult> cb) {
        // The code is sent as gift_code, and only success or failure reaches the callback.
        String url = new UrlBuilder("http://api.store.example/api/redeem_coupon/").addParam("gift_code", code).build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), cb);
    }
}
