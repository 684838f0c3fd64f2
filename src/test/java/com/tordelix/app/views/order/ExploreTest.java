package com.tordelix.app.views.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

    static void p(String s) { System.out.println(s); }

    static void yes() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        p("dialog: " + Orders.texts(d.getWindow().getDecorView()).replace('\n', '|'));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void explore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        Orders.networkUp(app);
        String unpaid = Orders.placeOrder("13970000002", Orders.ALIPAY, 103);
        // list: pay click, type popup
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                OrderListActivity.newIntent(app, OrderListActivity$OrderListType.ALL)).setup().get();
        ShopTestSupport.waitFor(() -> Orders.texts(list).contains(unpaid));
        Orders.shown(list, R.id.pay_button).performClick();
        p("pay -> " + Shadows.shadowOf(app).getNextStartedActivity());
        Orders.shown(list, R.id.order_card).performClick();
        p("card -> " + Shadows.shadowOf(app).getNextStartedActivity());
        list.titleView.performClick();
        ShopTestSupport.idleFor(100);
        p("popup: " + org.robolectric.shadows.ShadowPopupWindow.class);
        android.widget.PopupWindow pw = Shadows.shadowOf(app).getLatestPopupWindow();
        p("popup texts: " + (pw == null ? null : Orders.texts(pw.getContentView()).replace('\n', '|')));
        ListView types = (ListView) pw.getContentView().findViewById(R.id.lv_order_type);
        types.performItemClick(types.getChildAt(1), 1, 1);
        ShopTestSupport.waitFor(() -> Orders.texts(list).contains("Unpaid") || Orders.texts(list).contains("npaid"));
        for (int i = 0; i < 20; i++) { ShopTestSupport.idleFor(100); Thread.sleep(50); }
        p("== after popup ==\n" + Orders.texts(list));
        p("pager children " + list.viewPager.getChildCount() + " adapter count " + list.viewPager.getAdapter().getCount() + " frags " + list.getSupportFragmentManager().getFragments());

        String cod = Orders.placeOrder("13970000002", Orders.CASH_ON_DELIVERY, 101, 102);
        // detail pending: cancel goods
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class,
                OrderDetailActivity.createIntent(app, cod)).setup().get();
        ShopTestSupport.waitFor(() -> Orders.texts(d).contains(cod));
        p("== pending detail ==\n" + Orders.texts(d));
        Orders.shown(d, R.id.cancel_goods_button).performClick();
        yes();
        ShopTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        p("toast: " + ShadowToast.getTextOfLatestToast());
        ShopTestSupport.idleFor(1000);
        p("== after cancel goods ==\n" + Orders.texts(d));
        // unpaid detail: cancel order
        OrderDetailActivity u = Robolectric.buildActivity(OrderDetailActivity.class,
                OrderDetailActivity.createIntent(app, unpaid)).setup().get();
        ShopTestSupport.waitFor(() -> Orders.texts(u).contains(unpaid));
        ShopTestSupport.idleFor(1500);
        p("== unpaid detail ==\n" + Orders.texts(u));
        u.cancelOrderButton.performClick();
        yes();
        ShopTestSupport.waitFor(() -> Orders.texts(u).contains("Cancelled"));
        p("toast: " + ShadowToast.getTextOfLatestToast());
        p("== after cancel order ==\n" + Orders.texts(u));

        Orders.awaitState(cod, OrderListActivity$OrderListType.UNRECEIVE);
        OrderDetailActivity s = Robolectric.buildActivity(OrderDetailActivity.class,
                OrderDetailActivity.createIntent(app, cod)).setup().get();
        ShopTestSupport.waitFor(() -> Orders.texts(s).contains("Shipped"));
        Orders.shown(s, R.id.deliver_button).performClick();
        Intent track = Shadows.shadowOf(app).getNextStartedActivity();
        p("track -> " + track);
        Activity t = ShopTestSupport.start(track);
        ShopTestSupport.waitFor(() -> Orders.texts(t).contains("SF"));
        p("== tracking ==\n" + Orders.texts(t));
        Orders.shown(s, R.id.confirm_button).performClick();
        yes();
        ShopTestSupport.waitFor(() -> Orders.texts(s).contains("Complete"));
        p("== complete ==\n" + Orders.texts(s));
        Orders.shown(s, R.id.return_button).performClick();
        Intent ret = Shadows.shadowOf(app).getNextStartedActivity();
        p("return -> " + ret);
        ApplyReturnActivity a = (ApplyReturnActivity) ShopTestSupport.start(ret);
        ShopTestSupport.waitFor(() -> Orders.texts(a).contains(cod));
        p("== apply ==\n" + Orders.texts(a));
        a.findViewById(R.id.btn_submit_return).performClick();
        p("toast: " + ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_return_reason).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        reasons.getListView().performItemClick(null, 0, 0);
        a.findViewById(R.id.tv_return_method).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ListView goods = (ListView) a.findViewById(R.id.lv_return_goods);
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        p("== apply filled ==\n" + Orders.texts(a));
        a.findViewById(R.id.btn_submit_return).performClick();
        yes();
        ShopTestSupport.waitFor(() -> a.findViewById(R.id.layout_return_complete).isShown());
        p("== apply done ==\n" + Orders.texts(a));
        ReturnOrderListActivity rl = Robolectric.buildActivity(ReturnOrderListActivity.class,
                ReturnOrderListActivity.createIntent(app, ReturnOrderListActivity$ReturnOrderType.RETURNING)).setup().get();
        ShopTestSupport.waitFor(() -> Orders.texts(rl).contains(cod));
        p("== returning list ==\n" + Orders.texts(rl));
        OrderDetailActivity s2 = Robolectric.buildActivity(OrderDetailActivity.class,
                OrderDetailActivity.createIntent(app, cod)).setup().get();
        ShopTestSupport.waitFor(() -> Orders.texts(s2).contains("Complete"));
        p("== detail returning ==\n" + Orders.texts(s2));
        Orders.shown(s2, R.id.return_info_button).performClick();
        Intent rpi = Shadows.shadowOf(app).getNextStartedActivity();
        p("return info -> " + rpi);
        ReturnProgressDetailActivity rp = (ReturnProgressDetailActivity) ShopTestSupport.start(rpi);
        ShopTestSupport.waitFor(() -> Orders.texts(rp).contains("Return"));
        p("== progress ==\n" + Orders.texts(rp));
        rp.cancelReturnButton.performClick();
        yes();
        ShopTestSupport.waitFor(() -> Orders.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("cancel") || Orders.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("ancel"));
        ShopTestSupport.idleFor(500);
        yes();
        p("after cancel return: finishing=" + rp.isFinishing() + " result " + Shadows.shadowOf(rp).getResultCode());
        ReturnOrderListActivity rl2 = Robolectric.buildActivity(ReturnOrderListActivity.class,
                ReturnOrderListActivity.createIntent(app, ReturnOrderListActivity$ReturnOrderType.CAN_RETURN)).setup().get();
        ShopTestSupport.waitFor(() -> Orders.texts(rl2).contains(cod));
        p("== can return list ==\n" + Orders.texts(rl2));
        Orders.shown(rl2, R.id.return_button).performClick();
        p("list return -> " + Shadows.shadowOf(app).getNextStartedActivity());
        rl2.findViewById(R.id.titlebar_right_title).performClick();
        p("notice: " + Orders.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).replace('\n','|'));
    }
}
