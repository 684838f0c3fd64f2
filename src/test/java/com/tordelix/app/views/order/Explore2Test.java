package com.tordelix.app.views.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.UrlMap;
import com.tordelix.app.views.home.TabTordelixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Explore2Test {

    static void p(String s) { System.out.println(s); }

    @Test
    public void explore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        Orders.networkUp(app);
        String unpaid = Orders.placeOrder("13970000003", Orders.ALIPAY, 103);
        Activity t = ShopTestSupport.start(TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.PERSONAL, false));
        for (int i = 0; i < 10; i++) { ShopTestSupport.idleFor(100); Thread.sleep(50); }
        View b = Orders.shown(t, R.id.btnOrdersUnpay);
        p("btn " + b);
        b.performClick();
        Intent next;
        while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null && !next.toString().contains("OrderList")) { p("skip " + next); }
        p("orders btn -> " + next + " " + next.getStringExtra("extra.selected_type") + " action " + next.getAction());
        for (String url : new String[]{"http://m.shopapp.example/user_order_list_unpay", "http://m.shopapp.example/user_order_new_detail?order_no=" + unpaid,
                "http://m.shopapp.example/user_order_wuliu?order_no=" + unpaid + "&deliver_no=SF1", "http://m.shopapp.example/purchase_success?order_no=" + unpaid,
                "http://m.shopapp.example/goldcard_purchase_success?order_no=" + unpaid, "http://m.shopapp.example/user_order_list_return?filter_flag=returning"}) {
            Intent i = UrlMap.createMapIntent(app, url);
            p(url + " -> " + i + (i == null ? "" : " " + i.getExtras().keySet()));
        }
        // back to personal
        com.tordelix.app.TordeLixApplication.getInstance().getOrdersBadge();
        com.tordelix.app.service.ServiceTestSupport.runStartedServices(app);
        ShopTestSupport.waitFor(() -> com.tordelix.app.TordeLixApplication.getInstance().getOrdersBadge() != null);
        Intent ol = OrderListActivity.newIntent(app, OrderListActivity$OrderListType.UNPAY);
        ol.setAction("action.return_personal");
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, ol).setup().get();
        ShopTestSupport.waitFor(() -> Orders.texts(list).contains(unpaid));
        list.onBackPressed();
        Intent back = Shadows.shadowOf(app).getNextStartedActivity();
        p("back -> " + back + " action " + back.getAction() + " " + back.getExtras());

        // order result
        OrderResultActivity r = Robolectric.buildActivity(OrderResultActivity.class, OrderResultActivity.createIntent(app, unpaid)).setup().get();
        for (int i = 0; i < 20; i++) { ShopTestSupport.idleFor(100); Thread.sleep(50); }
        p("== result ==\n" + Orders.texts(r));
        View dispatch = Orders.shown(r, R.id.id_01c9);
        p("dispatch " + dispatch);
        if (dispatch != null) {
            dispatch.performClick();
            Orders.shown(r, R.id.id_00d3).performClick();
            for (int i = 0; i < 20; i++) { ShopTestSupport.idleFor(100); Thread.sleep(50); }
            p("toast " + ShadowToast.getTextOfLatestToast() + " shown toasts " + ShadowToast.shownToastCount());
            p("== result after ==\n" + Orders.texts(r));
        }
        View detail = Orders.shown(r, R.id.btn_view_order_detail);
        p("detail btn " + detail);
        GoldOrderResultActivity g = Robolectric.buildActivity(GoldOrderResultActivity.class, GoldOrderResultActivity.createIntent(app, unpaid)).setup().get();
        p("== gold ==\n" + Orders.texts(g));
        Orders.shown(g, R.id.btn_gold_result_personal).performClick();
        p("gold personal -> " + Shadows.shadowOf(app).getNextStartedActivity());
    }
}
