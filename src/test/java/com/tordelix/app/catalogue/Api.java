package com.tordelix.app.catalogue;

import com.android.volley.Request;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder$DeliveryTime;
import com.tordelix.app.net.api.DeliveryAddressApi;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.EmptyResult;

/** Asks the server something through the app's own API and waits for the answer. */
final class Api {

    private Api() {
    }

    interface Call<T> {
        Request make(RequestCallback<T> callback);
    }

    /** The result, or an AssertionError with the server's code and message. */
    static <T> T fetch(Call<T> call) throws Exception {
        final Object[] answer = new Object[2];
        TordeLixApplication.getInstance().addToRequestQueue(call.make(new RequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                answer[0] = result;
                answer[1] = "ok";
            }

            @Override
            public void onError(int code, String message) {
                answer[1] = "error " + code + ": " + message;
            }

            @Override
            public void onUnknownError() {
                answer[1] = "unknown error";
            }
        }));
        ShopTestSupport.waitFor(() -> answer[1] != null);
        if (!"ok".equals(answer[1])) {
            throw new AssertionError(answer[1]);
        }
        @SuppressWarnings("unchecked")
        T result = (T) answer[0];
        return result;
    }

    /**
     * Logs in a new user who buys one goods in one size (cash on delivery) and, once the warehouse has
     * shipped it, confirms its receipt.
     */
    static void buyAndReceive(String phone, final int goodsId, final String size) throws Exception {
        ShopTestSupport.login(phone);
        fetch((RequestCallback<String> cb) -> DeliveryAddressApi.addAddress("0", "Guangdong", "", "Guangzhou", "",
                "Tianhe", "", "", "", "No. 1 Test Road", "Test Buyer", phone, "510000", cb));
        fetch((RequestCallback<EmptyResult> cb) -> CartApi.addToCart(goodsId, size, 1, cb));
        final String orderNo = fetch((RequestCallback<AddOrderResult> cb) -> CartApi.addOrder(
                new CartApi$AddOrderBuilder(0, null, CartApi$AddOrderBuilder$DeliveryTime.ULIMITED), cb)).getOrderNo();
        final boolean[] received = new boolean[1];
        ShopTestSupport.waitFor(() -> {
            try {
                fetch((RequestCallback<EmptyResult> cb) -> OrderApi.confirmHarvest(orderNo, "", cb));
                received[0] = true;
            } catch (AssertionError notShippedYet) {
                Thread.sleep(500);
            }
            return received[0];
        });
    }
}
