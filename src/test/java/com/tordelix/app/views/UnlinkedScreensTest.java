/*
 * Starts screens that no menu leads to and checks the one action each offers. Each test builds its
 * screen with Robolectric and either clicks its button, then reads the next started intent and
 * whether the screen is finishing, or waits for what the screen opens. The three simple screens
 * need no server. The share test starts the local shop server and waits, because the share dialog
 * does not appear at once.
 */
package com.tordelix.app.views;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.views.about.OpenFlowWindowActivity;
import com.tordelix.app.views.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens the app declares but no menu reaches: each still starts and does its one thing. */
@RunWith(RobolectricTestRunner.class)
public class UnlinkedScreensTest {

    @Test
    public void shoppingLeadClosesOnlyFromItsButton() {
        Activity lead = Robolectric.buildActivity(ShoppingLeadActivity.class).setup().get();
        // Just started, so nothing has closed it yet; only the click below may do so.
        assertFalse(lead.isFinishing());
        lead.findViewById(R.id.lead_know).performClick();
        assertTrue(lead.isFinishing());
    }

    @Test
    public void tabBoxLeftButtonOpensLogin() {
        Activity box = Robolectric.buildActivity(TabBoxActivity.class).setup().get();
        // The left button must both open login and close the box.
        box.findViewById(R.id.button_left).performClick();
        Intent next = shadowOf(box).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(box.isFinishing());
    }

    @Test
    public void flowWindowPromptOpensTheAppSettings() {
        Activity prompt = Robolectric.buildActivity(OpenFlowWindowActivity.class).setup().get();
        prompt.findViewById(R.id.open_float_window_btn).performClick();
        Intent next = shadowOf(prompt).getNextStartedActivity();
        // This is the value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS, the system's page for
        // one app's details.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next.getAction());
    }

    @Test
    public void shareGoodsOpensTheShareDialogOfTheGoods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        // An 8x8 bitmap handed to the share screen as the goods' cover.
        Bitmap cover = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        final ShareGoodsActivity share = Robolectric.buildActivity(ShareGoodsActivity.class,
                ShareGoodsActivity.newIntent(app, 101, cover)).setup().get();
        // The dialog shows up only after some work, so the test polls for the fragment tagged
        // "dialog".
        ShopTestSupport.waitFor(() -> share.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        Bundle args = share.getSupportFragmentManager().findFragmentByTag("dialog").getArguments();
        // The dialog's URL must name goods 101, the id passed in the intent.
        assertTrue(args.getString("extra.url").contains("101"));
        // The share screen stays open beneath its dialog.
        assertFalse(share.isFinishing());
    }
}
