/*
 * Builds requests for the gold card flow: placing an order, fetching the gold card cart and
 * changing how it is paid. Each method returns a TordelixRequest whose reply Gson parses into the
 * model class with no key.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.Cart;
import com.tordelix.app.net.model.ChangePaymentResult;

public class GoldCartApi implements ApiConfig {

    /**
     * The builder adds its own parameters through buildUrl onto a base URL on the m.shop host,
     * whereas the other two calls use the api host.
     */
    public static Request addGoldCardOrder(CartApi$AddOrderBuilder builder,
                                           RequestCallback<AddOrderResult> callback) {
        String url = builder.buildUrl(new UrlBuilder("http://m.shop.example/gold_card_order/add"));
        return new TordelixRequest<AddOrderResult>(Request.Method.POST, url, new GsonResultParse<>(AddOrderResult.class), callback);
    }

    public static Request getGoldCardCart(RequestCallback<Cart> callback) {
        String url = new UrlBuilder("http://api.shop.example/api/gold_card/cart").build();
        // This is the only GET in the class; the other two calls use POST.
        return new TordelixRequest<Cart>(Request.Method.GET, url, new GsonResultParse<>(Cart.class), callback);
    }

    public static Request changeGoldCardPayment(boolean isUseEarnings, boolean isUseHercoin, Integer payMethod,
                                                RequestCallback<ChangePaymentResult> callback) {
        // The booleans go out as "1" or "0"; isUseEarnings maps to paid_by_wallet.
        UrlBuilder urlBuilder = new UrlBuilder("http://api.shop.example/api/gold_card/change_payment")
                .addParam("paid_by_wallet", isUseEarnings ? "1" : "0")
                .addParam("paid_by_hercoin", isUseHercoin ? "1" : "0");
        // A null payMethod leaves payment_method out entirely; for example (true, false, null)
        // sends paid_by_wallet=1 and paid_by_hercoin=0 only.
        if (payMethod != null) {
            urlBuilder.addParam("payment_method", String.valueOf(payMethod));
        }
        String url = urlBuilder.build();
        return new TordelixRequest<ChangePaymentResult>(Request.Method.POST, url, new GsonResultParse<>(ChangePaymentResult.class), callback);
    }
}
