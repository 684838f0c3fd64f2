package com.tordelix.app.views.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.volley.Request;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.DeliveryAddressApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.views.ScreenTexts;

/**
 * Test helper for the cart, checkout, coupon and address screens: sends the app's own requests
 * (as goods detail and the address form do) and reads screens.
 */
public final class Carts {

    private Carts() {
    }

    /** Sends one request through the app's queue and waits for its answer. */
    public static <T> T call(RequestFactory<T> factory) throws Exception {
        final Object[] box = new Object[3];
        Request request = factory.make(new RequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                box[0] = Boolean.TRUE;
                box[1] = result;
            }

            @Override
            public void onError(int code, String message) {
                box[0] = Boolean.FALSE;
                box[2] = code + " " + message;
            }

            @Override
            public void onUnknownError() {
                box[0] = Boolean.FALSE;
                box[2] = "unknown error";
            }
        });
        TordeLixApplication.getInstance().addToRequestQueue(request);
        ShopTestSupport.waitFor(() -> box[0] != null);
        if (!Boolean.TRUE.equals(box[0])) {
            throw new AssertionError("request failed: " + box[2]);
        }
        @SuppressWarnings("unchecked")
        T result = (T) box[1];
        return result;
    }

    public interface RequestFactory<T> {
        Request make(RequestCallback<T> callback);
    }

    /** Puts goods into the cart, as goods detail's add-to-cart button does. */
    public static void add(final int goodsId, final String size, final int num) throws Exception {
        call((RequestCallback<EmptyResult> cb) -> CartApi.addToCart(goodsId, size, num, cb));
    }

    /** Saves a new delivery address, as the address form does; returns its id. */
    public static String addAddress(final String phone, final String receiver) throws Exception {
        return call((RequestCallback<String> cb) -> DeliveryAddressApi.addAddress("0", "Guangdong", "440000",
                "Guangzhou", "440100", "Tianhe", "440106", "Shipai Street", "440106001", "No. 1 Test Road",
                receiver, phone, "510000", cb));
    }

    /** Runs the SyncService user-info sync as Android would and waits for the account's data. */
    public static void syncUserInfo(android.app.Application app) throws Exception {
        com.tordelix.app.service.SyncService.startSyncUserInfo(app);
        Intent intent;
        while ((intent = org.robolectric.Shadows.shadowOf(app).getNextStartedService()) != null) {
            org.robolectric.Robolectric.buildService(com.tordelix.app.service.SyncService.class, intent).create()
                    .startCommand(0, 1);
        }
        ShopTestSupport.waitFor(() -> TordeLixApplication.getInstance().getUserInfo() != null);
    }

    public static String texts(Activity activity) {
        return ScreenTexts.of(activity.getWindow().getDecorView());
    }

    public static String texts(View view) {
        return ScreenTexts.of(view);
    }
}
