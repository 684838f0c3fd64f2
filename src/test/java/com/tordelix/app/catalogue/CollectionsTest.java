/*
 * Robolectric test of the collections screen. Two goods and one sale are collected through the API
 * before the screen opens. The test removes one goods in edit mode through a confirm dialog and
 * checks on the server that only goods 101 is left. It then checks that back leaves edit mode
 * without closing the screen, and removes the sale from the Sales tab.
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
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.Product;
import com.tordelix.app.views.collection.CollectionsActivity;
import com.tordelix.app.views.ScreenTexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    @Test
    public void collectionsListGoodsAndSalesAndRemoveInEditMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        // This phone number is used only by this test, since collections on the shared server
        // outlive a test.
        ShopTestSupport.login("13950000031");
        // The collections are made through the API first, so the screen shows them as soon as it
        // loads.
        ShopTestSupport.<EmptyResult>call(cb -> CollectionApi.addGoodsCollection("101", cb));
        ShopTestSupport.<EmptyResult>call(cb -> CollectionApi.addGoodsCollection("201", cb));
        ShopTestSupport.<EmptyResult>call(cb -> CollectionApi.addActivityCollection("3", cb));
        final Activity a = Robolectric.buildActivity(CollectionsActivity.class,
                new Intent(app, CollectionsActivity.class)).setup().get();
        // Both goods must be shown before the screen can be edited; they arrive from the server on
        // other threads.
        ShopTestSupport.waitFor(() -> Screens.shows(a, "Oxford shirt") && Screens.shows(a, "Linen wrap dress"));
        // Both sales are open: no coming-soon time on their goods.
        assertEquals(View.GONE, Screens.itemShowing(a, "Oxford shirt").findViewById(R.id.start_time).getVisibility());
        Screens.click(a, "Edit");
        assertTrue(Screens.shows(a, "Done"));
        View oxford = Screens.itemShowing(a, "Oxford shirt");
        // In edit mode, clicking an item's check image asks for confirmation in a dialog before
        // anything is removed.
        oxford.findViewById(R.id.collection_check_image).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(confirm.getWindow().getDecorView()).contains("Remove these goods from your collection?"));
        ScreenTexts.find(confirm.getWindow().getDecorView(), "Ok").performClick();
        ShopTestSupport.waitFor(() -> !Screens.shows(a, "Oxford shirt"));
        assertEquals("Removed from your collection", Screens.toast());
        // Page 1 of the goods collection on the server now holds only 101, the goods added first.
        Goods[] left = ShopTestSupport.call(cb -> CollectionApi.getGoodsCollection(1, cb));
        assertEquals(1, left.length);
        assertEquals(101, left[0].getId());
        // While editing, back only leaves edit mode: the label returns to "Edit" and the screen
        // keeps running.
        a.onBackPressed();
        assertTrue(Screens.shows(a, "Edit"));
        assertFalse(a.isFinishing());
        Screens.click(a, "Sales");
        ShopTestSupport.waitFor(() -> Screens.shows(a, "Little Explorers"));
        Screens.click(a, "Select all");
        // After Select all, the item's selector brings up the dialog whose Remove button is
        // pressed next.
        Screens.itemShowing(a, "Little Explorers").findViewById(R.id.selector).performClick();
        ScreenTexts.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove").performClick();
        ShopTestSupport.waitFor(() -> !Screens.shows(a, "Little Explorers"));
        // The sale is gone from the server too, not just from the list.
        assertEquals(0, ShopTestSupport.<Product[]>call(cb -> CollectionApi.getActivityCollection(1, cb)).length);
    }
}
