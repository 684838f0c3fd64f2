package com.tordelix.app.views.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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
import com.tordelix.app.views.ScreenTexts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.tordelix.app.ShopTestSupport.call;

/**
 * Test helper for the order screens: makes orders the way checkout does, through the app's own
 * API calls (login, address, CartApi.addToCart, CartApi.addOrder), and reads and works screens.
 */
final class Orders {

    static final int CASH_ON_DELIVERY = 0;
    static final int ALIPAY = 1;

    private Orders() {
    }

    /** Starts the shared server and points the app at it (with the connectivity a device has). */
    static Application startApp() {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        return app;
    }

    /**
     * Logs in (a user new to the server for a new phone), adds a delivery address and checks out
     * one piece in size M of each goods; returns the order number.
     */
    static String placeOrder(final String phone, final int paymentMethod, final int... goodsIds) throws Exception {
        ShopTestSupport.login(phone);
        call((RequestCallback<String> cb) -> DeliveryAddressApi.addAddress("0", "Guangdong", "", "Guangzhou", "",
                "Tianhe", "", "", "", "No. 1 Test Road", "Test Buyer", phone, "510000", cb));
        for (final int id : goodsIds) {
            call((RequestCallback<EmptyResult> cb) -> CartApi.addToCart(id, "M", 1, cb));
        }
        AddOrderResult result = call((RequestCallback<AddOrderResult> cb) -> CartApi.addOrder(
                new CartApi$AddOrderBuilder(paymentMethod, null, CartApi$AddOrderBuilder$DeliveryTime.ULIMITED), cb));
        return result.getOrderNo();
    }

    /** A cash-on-delivery order that the warehouse has shipped (it ships a few seconds after the order). */
    static String shippedOrder(String phone, int... goodsIds) throws Exception {
        String orderNo = placeOrder(phone, CASH_ON_DELIVERY, goodsIds);
        awaitState(orderNo, OrderListActivity$OrderListType.UNRECEIVE);
        return orderNo;
    }

    /** A shipped order whose packages were all confirmed received (so it can be returned). */
    static String completeOrder(String phone, int... goodsIds) throws Exception {
        final String orderNo = shippedOrder(phone, goodsIds);
        call((RequestCallback<EmptyResult> cb) -> OrderApi.confirmHarvest(orderNo, "", cb));
        return orderNo;
    }

    /** Asks the server every half second, through the app's order list call, until the order is in the list of that type. */
    static void awaitState(final String orderNo, final OrderListActivity$OrderListType type) throws Exception {
        final boolean[] found = new boolean[1];
        final long[] next = new long[1];
        final boolean[] asking = new boolean[1];
        ShopTestSupport.waitFor(() -> {
            if (!asking[0] && System.currentTimeMillis() >= next[0]) {
                asking[0] = true;
                next[0] = System.currentTimeMillis() + 500;
                TordeLixApplication.getInstance().addToRequestQueue(OrderApi.getOrderList(type, 1,
                        new RequestCallback<OrderList>() {
                            @Override
                            public void onSuccess(OrderList list) {
                                for (OrderList.Order order : list.getOrders()) {
                                    found[0] |= orderNo.equals(order.getOrderNo());
                                }
                                asking[0] = false;
                            }

                            @Override
                            public void onError(int code, String message) {
                                asking[0] = false;
                            }

                            @Override
                            public void onUnknownError() {
                                asking[0] = false;
                            }
                        }));
            }
            return found[0];
        });
    }

    /** The orders the server lists under the type, as the app reads them. */
    static OrderList list(final OrderListActivity$OrderListType type) throws Exception {
        return call((RequestCallback<OrderList> cb) -> OrderApi.getOrderList(type, 1, cb));
    }

    static OrderList.Order find(OrderList list, String orderNo) {
        for (OrderList.Order order : list.getOrders()) {
            if (orderNo.equals(order.getOrderNo())) {
                return order;
            }
        }
        return null;
    }

    /** Builds the activity from the intent as Android would and runs it up to resumed. */
    static <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the screen shows the text. */
    static void awaitText(final Activity activity, final String text) throws Exception {
        ShopTestSupport.waitFor(() -> texts(activity).contains(text));
    }

    /** Runs the main looper for a while (pager posts, popup animations). */
    static void settle() {
        ShopTestSupport.idleFor(500);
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

    /** Clicks the first shown view with this id, as the user would. */
    static void click(Activity activity, int id) {
        View view = shown(activity, id);
        if (view == null) {
            throw new AssertionError("nothing shown with id " + activity.getResources().getResourceEntryName(id)
                    + " in\n" + texts(activity));
        }
        view.performClick();
        ShopTestSupport.idleFor(50);
    }

    /** The latest dialog, which must be showing. */
    static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        return dialog;
    }

    static String dialogTexts() {
        return texts(dialog().getWindow().getDecorView());
    }

    /** Waits until a dialog showing this text is up. */
    static void awaitDialog(final String text) throws Exception {
        ShopTestSupport.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
        });
    }

    /** Taps the positive button of the showing dialog. */
    static void confirmDialog() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShopTestSupport.idleFor(50);
    }

    /** The next activity the app started (it must have started one). */
    static Intent nextStarted() {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started");
        }
        return intent;
    }

    /** Forgets the activities started so far. */
    static void clearStarted() {
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop it
        }
    }

    /** The visible texts of a screen, in view order, one a line. */
    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static String texts(View view) {
        return ScreenTexts.of(view);
    }
}
