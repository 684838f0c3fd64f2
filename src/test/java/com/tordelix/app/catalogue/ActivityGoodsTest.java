/*
 * Robolectric tests of the sale goods screen against the shared replacement server. The first test
 * logs in, waits for the sale's goods to load, toggles the collect button twice and checks each
 * toggle on the server through CollectionApi, then opens an item's detail. The second test stays
 * logged out and checks that collecting sends the user to the login screen. Each test first calls
 * startServerAndPointApp, before any screen is built, so that every request goes to loopback.
 */
package com.tordelix.app.catalogue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.CollectionApi;
import com.tordelix.app.net.model.Product;
import com.tordelix.app.views.account.LoginActivity;
import com.tordelix.app.views.goods.ActivityGoods;
import com.tordelix.app.views.goods.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityGoodsTest {

    @Test
    public void saleShowsItsGoodsAndCollectsTheSale() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        // This phone number is used only by this test, because the server keeps its state across
        // tests; another user's collections would change the counts checked below.
        ShopTestSupport.login("13950000021");
        // Sale 1 loads its goods from the server once the screen is set up, so the test waits for
        // a known item instead of asserting at once.
        final Activity a = Robolectric.buildActivity(ActivityGoods.class,
                ActivityGoods.newIntent(app, 1, "Linen Summer")).setup().get();
        ShopTestSupport.waitFor(() -> Screens.shows(a, "Striped cotton top"));
        assertTrue(Screens.shows(a, "4 days 23 hours left"));
        // The first click collects the sale; the toast only appears once the server has answered,
        // so it is awaited.
        a.findViewById(R.id.btn_collect).performClick();
        ShopTestSupport.waitFor(() -> "Added to your collection".equals(Screens.toast()));
        // Reads page 1 of the sale collection back from the server, so the collect is proven on
        // the server side and not only in the view.
        Product[] collected = ShopTestSupport.call(cb -> CollectionApi.getActivityCollection(1, cb));
        assertEquals(1, collected.length);
        // The same button now removes the sale again, so the count read back below drops to 0.
        a.findViewById(R.id.btn_collect).performClick();
        ShopTestSupport.waitFor(() -> "Removed from your collection".equals(Screens.toast()));
        assertEquals(0, ShopTestSupport.<Product[]>call(cb -> CollectionApi.getActivityCollection(1, cb)).length);
        Screens.clickItem(a, "Striped cotton top");
        Intent detail = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 102 is the server's id for "Striped cotton top"; 0 is the default, returned only if the
        // extra is missing.
        assertEquals(102, detail.getIntExtra("extra.goods_id", 0));
    }

    @Test
    public void collectingWhenLoggedOutAsksForLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        // No login here: the earlier tests' cookies were cleared, so the app has no session.
        final Activity a = Robolectric.buildActivity(ActivityGoods.class,
                ActivityGoods.newIntent(app, 2, "City Gentleman")).setup().get();
        ShopTestSupport.waitFor(() -> Screens.shows(a, "Oxford shirt"));
        a.findViewById(R.id.btn_collect).performClick();
        // Login is started for a result from the activity, so the activity's for-result queue is
        // polled and not the app's.
        ShopTestSupport.waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent login = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
