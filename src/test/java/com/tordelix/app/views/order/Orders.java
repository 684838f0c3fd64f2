package com.tordelix.app.views.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.tordelix.app.net.model.OrderList;

/**
 * Test helper: makes orders the way checkout does, through the app's own API calls (login,
 * address, CartApi.addToCart, CartApi.addOrder), and reads screens.
 */
final class Orders {

    static final int CASH_ON_DELIVERY = 0;
    static final int ALIPAY = 1;

    private Orders() {
    }

    /**
     * Android hands a receiver of CONNECTIVITY_ACTION the sticky connectivity broadcast as it
     * registers; the app's MvpLcePresenter makes its first load from it. Robolectric keeps sticky
     * broadcasts too, so this sends the one a connected device has.
     */
    static void networkUp(Context context) {
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Sends one request through the app's queue and waits for its answer. */
    static <T> T call(RequestFactory<T> factory) throws Exception {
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

    interface RequestFactory<T> {
        Request make(RequestCallback<T> callback);
    }

    /** Logs in (a new user), adds a delivery address and buys the given goods; returns the order number. */
    static String placeOrder(String phone, int paymentMethod, final int... goodsIds) throws Exception {
        ShopTestSupport.login(phone);
        call((RequestCallback<String> cb) -> DeliveryAddressApi.addAddress("0", "Guangdong", "", "Guangzhou", "", "Tianhe", "", "", "",
                "No. 1 Test Road", "Test Buyer", phone, "510000", cb));
        for (final int id : goodsIds) {
            call((RequestCallback<EmptyResult> cb) -> CartApi.addToCart(id, "M", 1, cb));
        }
        AddOrderResult result = call((RequestCallback<AddOrderResult> cb) -> CartApi.addOrder(new CartApi$AddOrderBuilder(paymentMethod, null,
                CartApi$AddOrderBuilder$DeliveryTime.ULIMITED), cb));
        return result.getOrderNo();
    }

    /** Waits until the server lists the order under the given state (the warehouse ships after a delay). */
    static void awaitState(final String orderNo, final OrderListActivity$OrderListType type) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            OrderList list = call((RequestCallback<OrderList> cb) -> OrderApi.getOrderList(type, 1, cb));
            for (OrderList.Order order : list.getOrders()) {
                if (orderNo.equals(order.getOrderNo())) {
                    return;
                }
            }
            ShopTestSupport.idleFor(500);
            Thread.sleep(500);
        }
        throw new AssertionError(orderNo + " never reached " + type);
    }

    /** The first shown view with this id, or null. */
    static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    /** The visible texts of a screen, in view order, one a line. */
    static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
