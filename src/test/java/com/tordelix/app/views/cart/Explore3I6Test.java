package com.tordelix.app.views.cart;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.UrlMap;
import com.tordelix.app.views.address.DeliveryAddressActivity;
import com.tordelix.app.views.coupon.CouponListActivity;
import com.tordelix.app.views.coupon.RedeemCouponActivity;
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
public class Explore3I6Test {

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
        // empty cart, logged out
        Activity t = Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.CART, false)).setup().get();
        settle();
        dump(app, t, "empty cart guest");
        ShopTestSupport.login("13960000003");
        // gold cart
        Intent gi = UrlMap.createMapIntent(app, "http://m.shopapp.example/gold_card/buy");
        ActivityController<?> gc = Robolectric.buildActivity((Class) Class.forName(gi.getComponent().getClassName()), gi).setup();
        settle();
        dump(app, (Activity) gc.get(), "gold cart");
        View pay = ((Activity) gc.get()).findViewById(R.id.payBtn);
        System.out.println("payBtn " + pay);
        if (pay != null) { pay.performClick(); settle(); dump(app, (Activity) gc.get(), "gold pay"); }
        gc.pause().stop();
        // coupons
        ActivityController<CouponListActivity> cl = Robolectric.buildActivity(CouponListActivity.class, new Intent(app, CouponListActivity.class)).setup();
        settle();
        dump(app, cl.get(), "coupons");
        cl.pause().stop();
        ActivityController<RedeemCouponActivity> rc = Robolectric.buildActivity(RedeemCouponActivity.class, new Intent(app, RedeemCouponActivity.class)).setup();
        ((EditText) rc.get().findViewById(R.id.et_coupon_code)).setText("NOPE");
        rc.get().findViewById(R.id.btn_coupon_redeem).performClick();
        settle();
        dump(app, rc.get(), "redeem wrong");
        ((EditText) rc.get().findViewById(R.id.et_coupon_code)).setText("FREE5");
        rc.get().findViewById(R.id.btn_coupon_redeem).performClick();
        settle();
        dump(app, rc.get(), "redeem FREE5");
        rc.pause().stop();
        ActivityController<UseCouponActivity> uc = Robolectric.buildActivity(UseCouponActivity.class, new Intent(app, UseCouponActivity.class)).setup();
        settle();
        dump(app, uc.get(), "use coupon");
        uc.pause().stop();
        // addresses
        Carts.addAddress("13960000003", "First Buyer");
        Carts.addAddress("13960000003", "Second Buyer");
        ActivityController<DeliveryAddressActivity> da = Robolectric.buildActivity(DeliveryAddressActivity.class, DeliveryAddressActivity.createIntent(app, true)).setup();
        settle();
        dump(app, da.get(), "addresses");
        ListView lv = (ListView) da.get().findViewById(R.id.delivery_address_list);
        System.out.println("children " + lv.getChildCount());
        View row2 = lv.getChildAt(2);
        if (row2 != null) { row2.findViewById(R.id.default_icon).performClick(); settle(); dump(app, da.get(), "set default"); }
        da.get().findViewById(R.id.add_delivery_address).performClick();
        settle();
        dump(app, da.get(), "add clicked");
    }
}
