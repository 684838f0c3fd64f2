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
import com.tordelix.app.views.order.OrderResultActivity;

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
public class Explore6I6Test {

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
        String phone = "13960000006";
        ShopTestSupport.login(phone);
        Carts.addAddress(phone, "Zhao Min");
        Carts.add(103, "M", 1);
        final AddOrderResult r = Carts.call((RequestCallback<AddOrderResult> cb) -> CartApi.addOrder(
                new CartApi$AddOrderBuilder(4, null, CartApi$AddOrderBuilder$DeliveryTime.ULIMITED), cb));
        Carts.call((RequestCallback<EmptyResult> cb) -> CartApi.submitPaymentCallback(r.getOrderNo(), CartApi$PaymentMethod.WEIXIN, r.getWeixinResult().getAddition(), cb));
        Carts.call((RequestCallback<EmptyResult> cb) -> OrderApi.cancelGoods(r.getOrderNo(), "103", "M", cb));
        ActivityController<GoldCartActivity> gc = Robolectric.buildActivity(GoldCartActivity.class, new Intent(app, GoldCartActivity.class)).setup();
        settle();
        dump(app, gc.get(), "gold cart");
        View w = gc.get().findViewById(R.id.check_wallet);
        System.out.println("gold wallet view " + w);
        if (w == null) {
            View root = gc.get().getWindow().getDecorView();
        }
        // reserve tab of cart activity
        ActivityController<CartActivity> ca = Robolectric.buildActivity(CartActivity.class, new Intent(app, CartActivity.class)).setup();
        settle();
        com.tordelix.app.widget.TabIndicator ti = (com.tordelix.app.widget.TabIndicator) ca.get().findViewById(R.id.tab_indicator);
        ti.setTabSelected(1);
        settle();
        dump(app, ca.get(), "reserve tab");
        ca.pause().stop();
        // order result verify phone
        Carts.add(101, "M", 1);
        final AddOrderResult r2 = Carts.call((RequestCallback<AddOrderResult> cb) -> CartApi.addOrder(
                new CartApi$AddOrderBuilder(0, null, CartApi$AddOrderBuilder$DeliveryTime.ULIMITED), cb));
        ActivityController<OrderResultActivity> orc = Robolectric.buildActivity(OrderResultActivity.class, OrderResultActivity.createIntent(app, r2.getOrderNo())).setup();
        settle();
        dump(app, orc.get(), "order result");
        View vp = orc.get().findViewById(2131558677);
        System.out.println("verify view " + vp + " vis " + (vp == null ? -1 : vp.getVisibility()));
        if (vp != null) {
            vp.performClick();
            settle();
            DialogFragment f = (DialogFragment) orc.get().getSupportFragmentManager().findFragmentByTag("dialog");
            System.out.println("verify phone dialog: " + Carts.texts(f.getDialog().getWindow().getDecorView()));
            f.getDialog().findViewById(R.id.btn_verify_send_code).performClick();
            settle();
            ((EditText) f.getDialog().findViewById(R.id.et_verify_code)).setText("1234");
            f.getDialog().findViewById(R.id.btn_verify_confirm).performClick();
            settle();
            System.out.println("verify phone dialog wrong: " + Carts.texts(f.getDialog().getWindow().getDecorView()));
            ((EditText) f.getDialog().findViewById(R.id.et_verify_code)).setText("0006");
            f.getDialog().findViewById(R.id.btn_verify_confirm).performClick();
            settle();
            dump(app, orc.get(), "verified");
        }
        // order change paymethod on unpaid order
        Carts.add(101, "M", 1);
        final AddOrderResult r3 = Carts.call((RequestCallback<AddOrderResult> cb) -> CartApi.addOrder(
                new CartApi$AddOrderBuilder(6, null, CartApi$AddOrderBuilder$DeliveryTime.ULIMITED), cb));
        ActivityController<OrderChangePaymethodActivity> oc = Robolectric.buildActivity(OrderChangePaymethodActivity.class, OrderChangePaymethodActivity.createIntent(app, r3.getOrderNo())).setup();
        settle();
        dump(app, oc.get(), "order change");
        com.tordelix.app.ui.PaymentsView2 pv = (com.tordelix.app.ui.PaymentsView2) oc.get().findViewById(R.id.paymentView);
        pv.getChildAt(2).performClick();
        oc.get().findViewById(R.id.btn_buy).performClick();
        settle();
        dump(app, oc.get(), "order change weixin");
        pv.getChildAt(0).performClick();
        oc.get().findViewById(R.id.btn_buy).performClick();
        settle();
        dump(app, oc.get(), "order change cash");
    }
}
