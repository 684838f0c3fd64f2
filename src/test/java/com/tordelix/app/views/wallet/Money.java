package com.tordelix.app.views.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.ShopTestSupport.Answer;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder$DeliveryTime;
import com.tordelix.app.net.api.DeliveryAddressApi;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.views.ScreenTexts;

import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

import static com.tordelix.app.ShopTestSupport.call;
import static com.tordelix.app.ShopTestSupport.send;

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
     * Starts (once) the shared server, points this test's app at it (the harness also sends the
     * sticky connectivity broadcast a connected device has: the app's MvpLcePresenter makes its
     * first load from it) and logs the phone in.
     */
    public static void loginAs(Context context, String phone) throws Exception {
        ShopTestSupport.startServerAndPointApp(context);
        ShopTestSupport.login(phone);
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
            Answer<EmptyResult> outcome = send((RequestCallback<EmptyResult> cb) -> OrderApi.confirmHarvest(orderNo, "", cb));
            if (outcome.error == null) {
                break;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("order " + orderNo + " never shipped: " + outcome.error);
            }
            Thread.sleep(500);
        }
        earned.add(phone);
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
        return ScreenTexts.of(view);
    }
}
