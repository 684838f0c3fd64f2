package com.tordelix.app.views.cart;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder$DeliveryTime;
import com.tordelix.app.net.api.CartApi$PaymentMethod;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.views.coupon.UseCouponActivity;
import com.tordelix.app.views.home.TabTordelixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Explore5I6Test {

    static void settle() throws Exception { for (int i = 0; i < 20; i++) { ShopTestSupport.idleFor(100); Thread.sleep(30); } }

    static void dump(Application app, Activity a, String label) {
        System.out.println("== " + label + " ==\n" + Carts.texts(a));
        System.out.println("finishing " + a.isFinishing() + " result " + Shadows.shadowOf(a).getResultCode());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) System.out.println("dialog: " + Carts.texts(d.getWindow().getDecorView()));
        Intent next;
        while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) System.out.println("started " + next + " " + next.getExtras());
    }

    @Test
    public void all() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        app.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        String phone = "13960000005";
        ShopTestSupport.login(phone);
        Carts.addAddress(phone, "Zhao Min");
        // wallet money from a refund: paid by Weixin, then the goods cancelled
        Carts.add(103, "M", 1);
        final AddOrderResult r = Carts.call((RequestCallback<AddOrderResult> cb) -> CartApi.addOrder(
                new CartApi$AddOrderBuilder(4, null, CartApi$AddOrderBuilder$DeliveryTime.ULIMITED), cb));
        Carts.call((RequestCallback<EmptyResult> cb) -> CartApi.submitPaymentCallback(r.getOrderNo(), CartApi$PaymentMethod.WEIXIN, r.getWeixinResult().getAddition(), cb));
        Carts.call((RequestCallback<EmptyResult> cb) -> OrderApi.cancelGoods(r.getOrderNo(), "103", "M", cb));
        Carts.syncUserInfo(app);
        System.out.println("userinfo " + TordeLixApplication.getInstance().getUserInfo());
        Carts.add(101, "M", 2);
        ActivityController<CartActivity> ca = Robolectric.buildActivity(CartActivity.class, new Intent(app, CartActivity.class)).setup();
        settle();
        dump(app, ca.get(), "cart activity");
        View wallet = ca.get().findViewById(R.id.check_wallet);
        System.out.println("wallet " + wallet);
        wallet.performClick();
        settle();
        dump(app, ca.get(), "wallet clicked");
        DialogFragment vw = (DialogFragment) ca.get().getSupportFragmentManager().findFragmentByTag("verify_wallet_dialog");
        System.out.println("verify dialog " + vw);
        if (vw != null) {
            System.out.println("vw: " + Carts.texts(vw.getDialog().getWindow().getDecorView()));
            vw.getDialog().findViewById(R.id.btn_wallet_send_code).performClick();
            settle();
            ((EditText) vw.getDialog().findViewById(R.id.et_wallet_code)).setText("0005");
            vw.getDialog().findViewById(R.id.btn_wallet_confirm).performClick();
            settle();
            dump(app, ca.get(), "wallet verified");
        }
        // coupon: dont use, then pick
        ca.get().findViewById(R.id.layout_price_detail).performClick();
        settle();
        dump(app, ca.get(), "price detail clicked");
        Dialog d = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        dump(app, ca.get(), "coupon dropped");
        View sel = ca.get().findViewById(R.id.text_select_coupon);
        System.out.println("select coupon visible " + sel.getVisibility());
        sel.performClick();
        settle();
        Intent uci = Shadows.shadowOf(ca.get()).getNextStartedActivityForResult().intent;
        System.out.println("use coupon intent " + uci);
        ActivityController<UseCouponActivity> uc = Robolectric.buildActivity(UseCouponActivity.class, uci).setup();
        settle();
        dump(app, uc.get(), "use coupon");
        ListView lv = (ListView) uc.get().findViewById(R.id.lv_use_coupon);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        settle();
        dump(app, uc.get(), "coupon picked");
        Shadows.shadowOf(ca.get()).receiveResult(uci, Activity.RESULT_OK, null);
        settle();
        dump(app, ca.get(), "cart after pick");
        // weixin checkout
        com.tordelix.app.ui.PaymentsView2 pv = (com.tordelix.app.ui.PaymentsView2) ca.get().findViewById(R.id.paymentsView);
        pv.getChildAt(2).performClick();
        settle();
        ca.get().findViewById(R.id.a_fragment_view_cart_submit_bt_text).performClick();
        settle();
        dump(app, ca.get(), "checkout");
    }
}
