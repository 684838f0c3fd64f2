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
import com.tordelix.app.views.address.AddressModifyActivity;
import com.tordelix.app.views.address.DeliveryAddressActivity;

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
public class Explore4I6Test {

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

    static void pickArea(FragmentActivity a, String name) throws Exception {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
        ListView lv = (ListView) f.getDialog().findViewById(R.id.lv_area);
        System.out.println("area dialog: " + Carts.texts(f.getDialog().getWindow().getDecorView()).replace('\n', '|'));
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (name.equals(lv.getAdapter().getItem(i))) {
                lv.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void all() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        app.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        ShopTestSupport.login("13960000004");
        ActivityController<AddressModifyActivity> am = Robolectric.buildActivity(AddressModifyActivity.class, AddressModifyActivity.createIntent(app, "")).setup();
        settle();
        dump(app, am.get(), "add address");
        ((EditText) am.get().findViewById(R.id.et_address_name)).setText("Wang Fang");
        ((EditText) am.get().findViewById(R.id.et_address_phone)).setText("13960000004");
        am.get().findViewById(R.id.tv_address_area).performClick();
        settle();
        pickArea(am.get(), "Shanghai");
        pickArea(am.get(), "Shanghai City");
        pickArea(am.get(), "Pudong");
        pickArea(am.get(), "Lujiazui Street");
        dump(app, am.get(), "area picked");
        ((EditText) am.get().findViewById(R.id.et_address_detail)).setText("88 Century Avenue");
        am.get().findViewById(R.id.btn_address_save).performClick();
        settle();
        dump(app, am.get(), "saved");
        am.pause().stop();
        ActivityController<DeliveryAddressActivity> da = Robolectric.buildActivity(DeliveryAddressActivity.class, DeliveryAddressActivity.createIntent(app, false)).setup();
        settle();
        dump(app, da.get(), "list");
        ListView lv = (ListView) da.get().findViewById(R.id.delivery_address_list);
        lv.getChildAt(1).findViewById(R.id.edit_button).performClick();
        settle();
        Intent edit = null;
        Intent n;
        while ((n = Shadows.shadowOf(app).getNextStartedActivity()) != null) edit = n;
        System.out.println("edit intent " + edit + " " + edit.getExtras());
        ActivityController<AddressModifyActivity> em = Robolectric.buildActivity(AddressModifyActivity.class, edit).setup();
        settle();
        dump(app, em.get(), "edit");
        em.get().findViewById(R.id.tv_address_area).performClick();
        settle();
        ((DialogFragment) em.get().getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.tv_area_province).performClick();
        pickArea(em.get(), "Guangdong");
        pickArea(em.get(), "Guangzhou");
        pickArea(em.get(), "Tianhe");
        pickArea(em.get(), "Shipai Street");
        em.get().findViewById(R.id.btn_address_save).performClick();
        settle();
        dump(app, em.get(), "edit saved");
        em = Robolectric.buildActivity(AddressModifyActivity.class, edit).setup();
        settle();
        dump(app, em.get(), "after Guangdong");
        em.get().findViewById(R.id.btn_address_delete).performClick();
        settle();
        dump(app, em.get(), "deleted");
        lv.getChildAt(1).findViewById(R.id.delete_button).performClick();
        settle();
        dump(app, da.get(), "list delete clicked");
    }
}
