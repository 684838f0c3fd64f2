package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Explore4eScratch {

    static void pause(int n) {
        for (int i = 0; i < n; i++) {
            ShopTestSupport.idleFor(100);
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    @Test
    public void interest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Accounts.startServer(app);
        ShopTestSupport.login("13940001101");
        ActivityController<InterestActivity> c = Robolectric.buildActivity(InterestActivity.class, new Intent(app, InterestActivity.class));
        c.create();
        FrameLayout holder = new FrameLayout(c.get());
        holder.setId(R.id.fragmentContainer);
        ((FrameLayout) c.get().findViewById(R.id.content_frame)).addView(holder);
        c.start().postCreate(null).resume().visible();
        Activity interests = c.get();
        ShopTestSupport.waitFor(() -> Accounts.texts(interests).contains("Each as soon as it is ready\n"));
        Accounts.click(interests, 2131558857);
        Accounts.click(interests, R.id.shopping_interest);
        GridView grid = (GridView) interests.findViewById(R.id.gvInterests);
        ShopTestSupport.waitFor(() -> grid.isShown() && grid.getAdapter().getCount() > 1);
        grid.performItemClick(null, 1, 1);
        Accounts.click(interests, R.id.titlebar_right_title);
        Accounts.awaitDialog("Your interests have been saved.");
        com.tordelix.app.net.model.DeliveryInterest saved = Accounts.call((com.tordelix.app.net.core.RequestCallback<com.tordelix.app.net.model.DeliveryInterest> cb) -> com.tordelix.app.net.api.AccountApi.getDeliveryInterest(cb));
        org.junit.Assert.assertEquals(com.tordelix.app.net.model.DeliveryInterest.DeliveryMode.DISPATCH, saved.getDeliveryMode());
        Accounts.clickInDialog("OK");
        org.junit.Assert.assertTrue(interests.isFinishing());
    }
}
