/*
 * Sends each cart operation as a Volley request through the application-wide queue reached via
 * TordeLixApplication, tagging it with a fixed string per operation. Every sending method first
 * cancels its tag, then builds the request through CartApi and queues it under that same tag, so
 * repeating an operation supersedes a still-pending earlier call. The tags are plain constants
 * shared by all instances, and no per-instance state is kept; cancelRequests clears a set of them
 * by name.
 */
package com.tordelix.app.models;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.CartChangedResult;
import com.tordelix.app.net.model.CartDetail;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.PaymentChangedResult;
import com.tordelix.app.net.model.UseWalletHercoinResult;

public class CartInteractorImpl implements CartInteractor {

    /**
     * Nothing to release: the class holds no fields, and pending requests are dropped through
     * cancelRequests instead.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void changeCartGoodsNum(int goodsId, String sku, int num, RequestCallback<CartChangedResult> callback) {
        // Cancelling first means only the latest quantity change stays queued; a quick second
        // change supersedes the first rather than both being sent.
        TordeLixApplication.getInstance().cancelAll("cart.chang_cart_goods_num");
        Request req = CartApi.changeCartItem(goodsId, sku, num, callback);
        // Write operations get the app-wide retry policy; loadCartDetail below leaves its request
        // on the default.
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, "cart.chang_cart_goods_num");
    }

    @Override
    public void deleteCartGoods(int goodsId, String sku, RequestCallback<CartChangedResult> callback) {
        TordeLixApplication.getInstance().cancelAll("cart.del_goods");
        Request req = CartApi.deleteFromCart(goodsId, sku, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, "cart.del_goods");
    }

    @Override
    public void addOrder(CartApi$AddOrderBuilder builder, RequestCallback<AddOrderResult> callback) {
        // cancelRequests does not list this tag, so an order already queued stays queued when it
        // runs.
        TordeLixApplication.getInstance().cancelAll("cart.add_order");
        Request req = CartApi.addOrder(builder, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, "cart.add_order");
    }

    @Override
    public void loadCartDetail(RequestCallback<CartDetail> callback) {
        // In this class only the read request skips setRetryPolicy, keeping whatever retry
        // settings CartApi.getCartDetail gives it.
        TordeLixApplication.getInstance().cancelAll("cart.cart_detail");
        Request req = CartApi.getCartDetail(callback);
        TordeLixApplication.getInstance().addToRequestQueue(req, "cart.cart_detail");
    }

    @Override
    public void changePaymentMethod(Integer paymentMethod, RequestCallback<PaymentChangedResult> callback) {
        TordeLixApplication.getInstance().cancelAll("cart.change_payment_method");
        Request req = CartApi.changePaymentMethod(paymentMethod, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, "cart.change_payment_method");
    }

    @Override
    public void cancelUseCoupon(String couponCode, RequestCallback<EmptyResult> callback) {
        TordeLixApplication.getInstance().cancelAll("cart.cancel_use_coupon");
        // The parameter is named couponCode here but useFullCoupon in the interface; only its
        // position matters to the override.
        Request req = CartApi.cancelCartCoupon(couponCode, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, "cart.cancel_use_coupon");
    }

    @Override
    public void removeAndReadd(String goodsId, String sku, RequestCallback<EmptyResult> callback) {
        TordeLixApplication.getInstance().cancelAll("cart.remove_readd");
        // One request is queued, built by CartApi.removeCartItem with the string goods id; no add
        // request is made here.
        Request req = CartApi.removeCartItem(goodsId, sku, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, "cart.remove_readd");
    }

    @Override
    public void useWalletHercoin(boolean paidByWallet, boolean paidByHercoin, Integer paymentMethod, RequestCallback<UseWalletHercoinResult> callback) {
        TordeLixApplication.getInstance().cancelAll("cart.use_wallet_hercoin");
        // Wallet and coin flags plus the payment method go into a single
        // CartApi.getOrderConsumeDetail request, answered as UseWalletHercoinResult.
        Request req = CartApi.getOrderConsumeDetail(paidByWallet, paidByHercoin, paymentMethod, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, "cart.use_wallet_hercoin");
    }

    @Override
    public void cancelRequests() {
        // Clears the operation tags one by one; because they are shared constants, this also
        // cancels matching requests queued by any other CartInteractorImpl instance.
        TordeLixApplication.getInstance().cancelAll("cart.cart_detail");
        TordeLixApplication.getInstance().cancelAll("cart.chang_cart_goods_num");
        TordeLixApplication.getInstance().cancelAll("cart.del_goods");
        TordeLixApplication.getInstance().cancelAll("cart.change_payment_method");
        TordeLixApplication.getInstance().cancelAll("cart.use_wallet_hercoin");
        TordeLixApplication.getInstance().cancelAll("cart.cancel_use_coupon");
        TordeLixApplication.getInstance().cancelAll("cart.remove_readd");
        TordeLixApplication.getInstance().cancelAll("cart.remove_readd");
    }

    @Override
    public void addGoodsToCart(int goodsId, String sku, int num, RequestCallback<EmptyResult> callback) {
        // This is the same tag string GoodsDetailInteractorImpl.addToCart uses, so a call here
        // cancels an add-to-cart still pending from that class, and the reverse.
        TordeLixApplication.getInstance().cancelAll("goods_detail.add_to_cart");
        Request req = CartApi.addToCart(goodsId, sku, num, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, "goods_detail.add_to_cart");
    }


}
