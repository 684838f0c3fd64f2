package com.tordelix.app.views.wallet;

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

import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

/**
 * Test helper for the wallet, coin and rebate screens: logs in, earns a rebate the way a shopper
 * does (through the app's own API calls) and reads screens.
 */
public final class Money {

    /** The shopper whose completed order earned a rebate of 0.99 (1% of 89 + 10 fare). */
    public static final String REBATE_PHONE = "13980000100";

    /** Phones whose order is complete on the shared server (it lives for the whole test run). */
    private static final Set<String> earned = new HashSet<String>();

    private Money() {
    }

    /**
     * Starts (once) the shared server, points this test's app at it, logs the phone in, and sends
     * the sticky connectivity broadcast a connected device has: the app's MvpLcePresenter makes its
     * first load from it.
     */
    public static void loginAs(Context context, String phone) throws Exception {
        ShopTestSupport.startServerAndPointApp(context);
        ShopTestSupport.login(phone);
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Logs in and, the first time for this phone, buys goods 104 cash on delivery and confirms
     * receipt once the warehouse has shipped it (about 10 s): the completed order earns a rebate
     * (1% for a new member).
     */
    public static void loginWithRebate(Context context) throws Exception {
        final String phone = REBATE_PHONE;
        loginAs(context, phone);
        if (earned.contains(phone)) {
            return;
        }
        call((RequestCallback<String> cb) -> DeliveryAddressApi.addAddress("0", "Guangdong", "", "Guangzhou", "",
                "Tianhe", "", "", "", "No. 1 Test Road", "Test Buyer", phone, "510000", cb));
        call((RequestCallback<EmptyResult> cb) -> CartApi.addToCart(104, "M", 1, cb));
        final String orderNo = call((RequestCallback<AddOrderResult> cb) -> CartApi.addOrder(
                new CartApi$AddOrderBuilder(0, null, CartApi$AddOrderBuilder$DeliveryTime.ULIMITED), cb)).getOrderNo();
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            Object[] outcome = send((RequestCallback<EmptyResult> cb) -> OrderApi.confirmHarvest(orderNo, "", cb));
            if (Boolean.TRUE.equals(outcome[0])) {
                break;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("order " + orderNo + " never shipped: " + outcome[2]);
            }
            Thread.sleep(500);
        }
        earned.add(phone);
    }

    /** Sends one request through the app's queue and returns its result, failing on an error. */
    public static <T> T call(RequestFactory<T> factory) throws Exception {
        Object[] outcome = send(factory);
        if (!Boolean.TRUE.equals(outcome[0])) {
            throw new AssertionError("request failed: " + outcome[2]);
        }
        @SuppressWarnings("unchecked")
        T result = (T) outcome[1];
        return result;
    }

    private static <T> Object[] send(RequestFactory<T> factory) throws Exception {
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
        return box;
    }

    public interface RequestFactory<T> {
        Request make(RequestCallback<T> callback);
    }

    /** Starts the screen with the intent the app builds and waits until its content is up. */
    public static <A extends Activity> A open(Intent intent, Class<A> type) throws Exception {
        final A activity = Robolectric.buildActivity(type, intent).setup().get();
        final View content = activity.findViewById(com.tordelix.app.R.id.lce_content_view);
        if (content != null) {
            ShopTestSupport.waitFor(() -> content.getVisibility() == View.VISIBLE);
        }
        relayout(activity);
        return activity;
    }

    /** Clicks a view as the user would (ButterKnife drops a second click in the same frame until the looper runs). */
    public static void click(Activity activity, int id) {
        ShopTestSupport.idleFor(20);
        activity.findViewById(id).performClick();
        ShopTestSupport.idleFor(20);
    }

    /** The amount a TextView of the screen shows. */
    public static double amount(Activity activity, int id) {
        return Double.parseDouble(((TextView) activity.findViewById(id)).getText().toString());
    }

    /** Lays the screen out again so lists show the adapter's current rows. */
    public static void relayout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2400);
    }

    /** The visible texts of a view tree, in view order, one a line. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static String texts(View view) {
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
