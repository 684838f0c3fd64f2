/*
 * Logs in a fresh user and puts sale 5 on the wish list through the API before opening the wish
 * screen. The screen's goods tab is then empty, while its Sales tab lists the sale. In edit mode,
 * tapping the row's selector asks for confirmation in a dialog; confirming removes the row, shows
 * a toast, and leaves the server's wish list empty.
 */
package com.tordelix.app.catalogue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.CollectionApi;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.WishProduct;
import com.tordelix.app.views.collection.WishActivity;
import com.tordelix.app.views.ScreenTexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WishTest {

    @Test
    public void wishListShowsWishedSaleAndRemovesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        ShopTestSupport.login("13950000041");
        // The sale is added before the screen is built, so the first load already includes it.
        ShopTestSupport.<EmptyResult>call(cb -> CollectionApi.addWishlist("5", cb));
        final Activity a = Robolectric.buildActivity(WishActivity.class, new Intent(app, WishActivity.class)).setup().get();
        // The screen opens on its goods list, which is empty for this user.
        ShopTestSupport.waitFor(() -> Screens.shows(a, "No goods on your wish list yet"));
        Screens.click(a, "Sales");
        ShopTestSupport.waitFor(() -> Screens.shows(a, "Autumn Preview"));
        // The sale opens later: its row tells when.
        assertEquals(View.VISIBLE, Screens.itemShowing(a, "Autumn Preview").findViewById(R.id.coupon_desc).getVisibility());
        Screens.click(a, "Edit");
        // In edit mode the row's selector asks for confirmation before removing anything.
        Screens.itemShowing(a, "Autumn Preview").findViewById(R.id.selector).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(confirm.getWindow().getDecorView()).contains("Remove this sale from your wish list?"));
        // The dialog has its own window, so its button is found from that window's decor view, not
        // the activity's.
        ScreenTexts.find(confirm.getWindow().getDecorView(), "Remove").performClick();
        ShopTestSupport.waitFor(() -> !Screens.shows(a, "Autumn Preview"));
        // Screens.toast also reads toasts built with their own view.
        assertEquals("Removed from your wish list", Screens.toast());
        // The server's list, read with the ALL type at page 1, is empty after the removal.
        assertEquals(0, ShopTestSupport.<WishProduct[]>call(cb -> CollectionApi.getActivityWishlist(WishActivity.WishType.ALL, 1, cb)).length);
    }
}
