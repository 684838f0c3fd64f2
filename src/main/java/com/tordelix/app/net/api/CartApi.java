/*
 * Builds the Volley requests for cart and checkout calls. Each static method puts its arguments
 * onto a UrlBuilder as query parameters, builds the URL, and wraps it in a TordelixRequest
 * together with a parser suited to the reply. Calls whose reply has no body of interest use
 * EmptyResultParse, most others use GsonResultParse on a model class, and order submission uses
 * CartApi$AddOrderResultParse. The request is returned to the caller, and results arrive through
 * the callback.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.EmptyResultParse;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.CartChangedResult;
import com.tordelix.app.net.model.CartDetail;
import com.tordelix.app.net.model.CartGoodsCount;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.PaymentChangedResult;
import com.tordelix.app.net.model.UseWalletHercoinResult;

public class CartApi implements ApiConfig {
    /**
     * Parameters travel in the URL query even though the request is a POST. The quantity goes out
     * under the key num.
     */
    public static Request addToCart(int productId, String size, int amount, RequestCallback<EmptyResult> cb) {
        String url = new UrlBuilder("http://api.store.example/api/add_to_cart")
                .addParam("id", String.valueOf(productId))
                .addParam("size", size)
                .addParam("num", String.valueOf(amount))
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), cb);
    }

    /**
     * The mark argument is sent under the key size, the same key addToCart uses for the size.
     */
    public static Request deleteFromCart(int goodsId, String mark, RequestCallback<CartChangedResult> cb) {
        String url = new UrlBuilder("http://api.store.example/api/cart/del")
                .addParam("id", String.valueOf(goodsId))
                .addParam("size", mark)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new GsonResultParse<>(CartChangedResult.class), cb);
    }

    public static Request addOrder(CartApi$AddOrderBuilder build, RequestCallback<AddOrderResult> cb) {
        // addOrder targets a different host from most cart calls. AddOrderBuilder adds its own
        // parameters and produces the final URL itself.
        String url = build.buildUrl(new UrlBuilder("http://m.store.example/orders/add"));
        return new TordelixRequest<>(Request.Method.POST, url, new CartApi$AddOrderResultParse(), cb);
    }

    /**
     * Takes no parameters; the reply is mapped to CartGoodsCount.
     */
    public static Request getCartGoodsCount(RequestCallback<CartGoodsCount> callback) {
        String url = new UrlBuilder("http://api.store.example/api/get_cart_goods_count").build();
        return new TordelixRequest<>(Request.Method.POST, url, new GsonResultParse<>(CartGoodsCount.class), callback);
    }

    public static Request changePaymentMethod(Integer paymentMethod, RequestCallback<PaymentChangedResult> callback) {
        String url = new UrlBuilder("http://api.store.example/api/change_payment_method")
                .addParam("payment_method", String.valueOf(paymentMethod))
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new GsonResultParse<>(PaymentChangedResult.class), callback);
    }

    /**
     * Sends the method's numeric flag, so WEIXIN gives payment_method=4. The flag argument goes
     * out under the key addtion, spelled exactly that way.
     */
    public static Request submitPaymentCallback(String orderNo, CartApi$PaymentMethod method, String flag, RequestCallback<EmptyResult> callback) {
        String url = new UrlBuilder("http://m.store.example/api/payment_callback")
                .addParam("order_no", orderNo)
                .addParam("payment_method", String.valueOf(method.flag))
                .addParam("addtion", flag)
                .build();
        // Unlike the other cart calls, this one is a GET.
        return new TordelixRequest<>(Request.Method.GET, url, new EmptyResultParse(), callback);
    }

    /**
     * The coupon is identified only by coupon_id, and the reply body is ignored.
     */
    public static Request cancelCartCoupon(String couponId, RequestCallback<EmptyResult> cb) {
        String url = new UrlBuilder("http://api.store.example/api/cancel_cart_coupon")
                .addParam("coupon_id", couponId)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), cb);
    }

    /**
     * Here the second argument is sent under the key mark, whereas deleteFromCart sends its mark
     * under size.
     */
    public static Request removeCartItem(String cartId, String mark, RequestCallback<EmptyResult> cb) {
        String url = new UrlBuilder("http://api.store.example/api/delcart/remove")
                .addParam("id", cartId).addParam("mark", mark)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), cb);
    }

    public static Request getOrderConsumeDetail(boolean useWallet, boolean useHercoin,
                                                Integer paymentMethod, RequestCallback<UseWalletHercoinResult> cb) {
        // Both flags are always sent, as "1" or "0". payment_method is added only when it is
        // non-null, so a null value leaves the key out entirely.
        UrlBuilder builder = new UrlBuilder("http://api.store.example/api/order_consume_detail")
                .addParam("paid_by_wallet", useWallet ? "1" : "0")
                .addParam("paid_by_hercoin", useHercoin ? "1" : "0");
        if (paymentMethod != null) {
            builder.addParam("payment_method", String.valueOf(paymentMethod));
        }
        String url = builder.build();
        return new TordelixRequest<>(Request.Method.POST, url, new GsonResultParse<>(UseWalletHercoinResult.class), cb);
    }

    /**
     * Takes the same three parameters as addToCart but calls the change endpoint, and the reply is
     * parsed into CartChangedResult.
     */
    public static Request changeCartItem(int productId, String size, int amount, RequestCallback<CartChangedResult> cb) {
        String url = new UrlBuilder("http://api.store.example/api/cart/change")
                .addParam("id", String.valueOf(productId))
                .addParam("size", size)
                .addParam("num", String.valueOf(amount))
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new GsonResultParse<>(CartChangedResult.class), cb);
    }

    /**
     * Sends no parameters; the whole reply maps onto CartDetail.
     */
    public static Request getCartDetail(RequestCallback<CartDetail> cb) {
        String url = new UrlBuilder("http://api.store.example/api/cart").build();
        return new TordelixRequest<>(Request.Method.POST, url, new GsonResultParse<>(CartDetail.class), cb);
    }
}
