package com.tordelix.app.views.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder$DeliveryTime;
import com.tordelix.app.net.api.CartApi$PaymentMethod;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.api.DeliveryAddressApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.service.SyncService;
import com.tordelix.app.views.ScreenTexts;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.tordelix.app.ShopTestSupport.call;

/**
 * Test helper for the cart, checkout, coupon and address screens: starts the shop as a device has
 * it, sends the app's own requests (as goods detail and the address form do) and reads screens.
 */
public final class Carts {

    private Carts() {
    }

    /** Points the app at the replacement server (the harness also gives it a connected network). */
    public static void startShop(Application app) {
        ShopTestSupport.startServerAndPointApp(app);
    }

    /** The screens a test starts, as Android would start them; the test's tearDown destroys them. */
    public static final class StartedScreens {

        private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

        public <T extends Activity> T start(Class<T> type, Intent intent) {
            ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
            add(c);
            return c.get();
        }

        /** Counts in a screen the test built itself. */
        public void add(ActivityController<?> c) {
            controllers.add(c);
        }

        /** Pauses, stops and destroys every screen started. */
        public void destroyAll() {
            for (ActivityController<?> c : controllers) {
                c.pause().stop().destroy();
            }
        }
    }

    /** Puts goods into the cart, as goods detail's add-to-cart button does. */
    public static void add(final int goodsId, final String size, final int num) throws Exception {
        call((RequestCallback<EmptyResult> cb) -> CartApi.addToCart(goodsId, size, num, cb));
    }

    /** Saves a new delivery address in Guangzhou, as the address form does; returns its id. */
    public static String addAddress(final String phone, final String receiver) throws Exception {
        return call((RequestCallback<String> cb) -> DeliveryAddressApi.addAddress("0", "Guangdong", "440000",
                "Guangzhou", "440100", "Tianhe", "440106", "Shipai Street", "440106001", "No. 1 Test Road",
                receiver, phone, "510000", cb));
    }

    /** Orders what the cart holds with the given payment method, as the cart's checkout does. */
    public static AddOrderResult order(final int paymentMethod) throws Exception {
        return call((RequestCallback<AddOrderResult> cb) -> CartApi.addOrder(new CartApi$AddOrderBuilder(
                paymentMethod, null, CartApi$AddOrderBuilder$DeliveryTime.ULIMITED), cb));
    }

    /**
     * Gives the logged-in customer wallet money the way the shop does: an order of one skirt (45 and
     * 10 shipping) paid by Weixin, whose goods are then cancelled and refunded to the wallet.
     */
    public static void walletFromRefund() throws Exception {
        add(103, "M", 1);
        final AddOrderResult paid = order(4);
        call((RequestCallback<EmptyResult> cb) -> CartApi.submitPaymentCallback(paid.getOrderNo(),
                CartApi$PaymentMethod.WEIXIN, paid.getWeixinResult().getAddition(), cb));
        call((RequestCallback<EmptyResult> cb) -> OrderApi.cancelGoods(paid.getOrderNo(), "103", "M", cb));
    }

    /** Runs the SyncService user-info sync as Android would and waits for the account's data. */
    public static void syncUserInfo(Application app) throws Exception {
        SyncService.startSyncUserInfo(app);
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
        }
        ShopTestSupport.waitFor(() -> TordeLixApplication.getInstance().getUserInfo() != null);
    }

    public static String texts(Activity activity) {
        return ScreenTexts.of(activity.getWindow().getDecorView());
    }

    public static String texts(View view) {
        return ScreenTexts.of(view);
    }

    /** Taps the shown view with exactly this text, as a user would tap a labelled button. */
    public static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" to tap:\n" + texts(activity));
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the screen shows the text. */
    public static void awaitText(final Activity activity, final String text) throws Exception {
        try {
            ShopTestSupport.waitFor(() -> texts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" on screen:\n" + texts(activity));
        }
    }

    /** The dialog on top, once one shows. */
    public static Dialog awaitDialog() throws Exception {
        ShopTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    public static void clickPositive(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShopTestSupport.idleFor(100);
    }

    /** The dialog fragment shown under the tag, once it is up. */
    public static Dialog awaitDialogFragment(final FragmentActivity activity, final String tag) throws Exception {
        ShopTestSupport.waitFor(() -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Taps the named area in the open area picker (ui.SelectAreaWindow, shown under "dialog"). */
    public static void pickArea(FragmentActivity activity, String name) throws Exception {
        ListView list = (ListView) awaitDialogFragment(activity, "dialog").findViewById(R.id.lv_area);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                ShopTestSupport.idleFor(100);
                return;
            }
        }
        throw new AssertionError("no area " + name + " in the picker");
    }

    /** The intents the app started since the last call, newest last. */
    public static Intent lastStarted(Application app) {
        Intent last = null;
        Intent next;
        while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            last = next;
        }
        return last;
    }
}
