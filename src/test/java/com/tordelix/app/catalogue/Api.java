package com.tordelix.app.catalogue;

import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder$DeliveryTime;
import com.tordelix.app.net.api.DeliveryAddressApi;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.EmptyResult;

/** Sets up server state through the app's own API. */
final class Api {

    private Api() {
    }

    /**
     * Logs in a new user who buys one goods in one size (cash on delivery) and, once the warehouse has
     * shipped it, confirms its receipt.
     */
    static void buyAndReceive(String phone, final int goodsId, final String size) throws Exception {
        ShopTestSupport.login(phone);
        ShopTestSupport.call((RequestCallback<String> cb) -> DeliveryAddressApi.addAddress("0", "Guangdong", "", "Guangzhou", "",
                "Tianhe", "", "", "", "No. 1 Test Road", "Test Buyer", phone, "510000", cb));
        ShopTestSupport.call((RequestCallback<EmptyResult> cb) -> CartApi.addToCart(goodsId, size, 1, cb));
        final String orderNo = ShopTestSupport.call((RequestCallback<AddOrderResult> cb) -> CartApi.addOrder(
                new CartApi$AddOrderBuilder(0, null, CartApi$AddOrderBuilder$DeliveryTime.ULIMITED), cb)).getOrderNo();
        final boolean[] received = new boolean[1];
        ShopTestSupport.waitFor(() -> {
            try {
                ShopTestSupport.call((RequestCallback<EmptyResult> cb) -> OrderApi.confirmHarvest(orderNo, "", cb));
                received[0] = true;
            } catch (AssertionError notShippedYet) {
                Thread.sleep(500);
            }
            return received[0];
        });
    }
}
