package com.tordelix.app.views.cart;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder$DeliveryTime;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AddOrderResult;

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
public class ExploreI6Test {

    static void settle() throws Exception { for (int i = 0; i < 20; i++) { ShopTestSupport.idleFor(100); Thread.sleep(30); } }

    static void dump(Application app, Activity a, String label) {
        System.out.println("== " + label + " ==\n" + Carts.texts(a));
        System.out.println("title: " + a.getTitle() + " finishing " + a.isFinishing());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) System.out.println("dialog: " + Carts.texts(d.getWindow().getDecorView()));
        Intent next;
        while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) System.out.println("started " + next + " " + next.getExtras());
    }

    @Test
    public void pay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        ShopTestSupport.login("13960000002");
        Carts.addAddress("13960000002", "Test Buyer");
        for (final int method : new int[]{0, 1, 4, 6}) {
            Carts.add(101, "M", 1);
            AddOrderResult r = Carts.call((RequestCallback<AddOrderResult> cb) -> CartApi.addOrder(
                    new CartApi$AddOrderBuilder(method, null, CartApi$AddOrderBuilder$DeliveryTime.ULIMITED), cb));
            System.out.println("ORDER " + method + " " + r);
            Intent intent = CartChangePaymethodActivity.createIntent(app, r);
            intent.setAction("action.change_paymethod");
            ActivityController<CartChangePaymethodActivity> ctl = Robolectric.buildActivity(CartChangePaymethodActivity.class, intent).setup();
            settle();
            dump(app, ctl.get(), "method " + method);
            if (method == 6) {
                ctl.pause().resume();
                settle();
                dump(app, ctl.get(), "method 6 after resume");
            }
            if (method == 4 || method == 6) {
                View b = ctl.get().findViewById(R.id.btn_buy);
                System.out.println("btn_buy " + b);
                ctl.get().onBackPressed();
                settle();
                dump(app, ctl.get(), "back " + method);
            }
        }
        Intent oi = OrderChangePaymethodActivity.createIntent(app, "nope");
        ActivityController<OrderChangePaymethodActivity> c2 = Robolectric.buildActivity(OrderChangePaymethodActivity.class, oi).setup();
        settle();
        dump(app, c2.get(), "order change nope");
    }
}
