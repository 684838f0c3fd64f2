/*
 * Drives the goods detail screen under Robolectric against the local server that ShopTestSupport
 * starts and points the app at. Each test opens the screen by goods id, sometimes logs in, and
 * waits for the loaded texts through Screens and ShopTestSupport.waitFor. It then clicks views by
 * id and checks toasts, view visibility, started intents, or a follow-up API call that reads what
 * the server stored. The id picks the server's goods: 101 and 102 carry several sizes, 502 a
 * single size whose sale is refused, 203 is sold out and 999 does not exist.
 */
package com.tordelix.app.catalogue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.CollectionApi;
import com.tordelix.app.net.model.CartGoodsCount;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.views.cart.CartActivity;
import com.tordelix.app.views.goods.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    @Test
    public void detailShowsGoodsAndAddsToCart() throws Exception {
        // Login comes after open because open is what starts the server and points the app at it;
        // the cart add below then runs as this user.
        final GoodsDetailActivity a = open(101);
        ShopTestSupport.login("13950000001");
        // The review and the recommended goods arrive with the page data, so waiting for both
        // means the rest of the page is in place before the asserts.
        ShopTestSupport.waitFor(() -> Screens.shows(a, "Lovely fabric, runs a little large.")
                && Screens.shows(a, "Striped cotton top"));
        // Screens.shows matches whole trimmed texts, so "59" must be the entire text of one
        // visible view, not part of a longer price string.
        assertTrue(Screens.shows(a, "Linen wrap dress") && Screens.shows(a, "Lumen") && Screens.shows(a, "59"));
        // The screen's own page is all it shows: no network error from the shell beneath it.
        assertFalse(Screens.shows(a, "Network unavailable. Please check your connection."));
        // Picks the second size, at position 1 with id 1; without a chosen size the add is
        // refused, as addToCartWithoutSizeAsksForOne shows.
        GridView sizes = (GridView) a.findViewById(R.id.sizeGrid);
        sizes.performItemClick(sizes.getChildAt(1), 1, 1);
        a.findViewById(R.id.addCartButton).performClick();
        final TextView badge = (TextView) a.findViewById(R.id.cartCountText);
        // The badge only turns visible with "1" once the server has answered the add, so it is
        // polled rather than read once.
        ShopTestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
        // The server's own count confirms that the add reached it, not just that the badge
        // changed.
        CartGoodsCount count = ShopTestSupport.call(cb -> CartApi.getCartGoodsCount(cb));
        assertEquals(1, count.getCartGoodsCount());
    }

    @Test
    public void recommendationOpensNextGoodsAndBackReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This test builds the activity itself because it needs the controller to hand later
        // intents back through newIntent.
        ShopTestSupport.startServerAndPointApp(app);
        // The next goods must reach this same screen (onNewIntent), which keeps the viewed stack.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageManager().getActivityInfo(
                new ComponentName(app, GoodsDetailActivity.class), 0).launchMode);
        ActivityController<GoodsDetailActivity> controller = Robolectric.buildActivity(GoodsDetailActivity.class,
                GoodsDetailActivity.createIntentById(app, 101, "Linen wrap dress")).setup();
        final GoodsDetailActivity a = controller.get();
        ShopTestSupport.waitFor(() -> Screens.shows(a, "Striped cotton top"));
        // Tapping a recommendation starts an intent addressed to this same activity rather than
        // opening a separate screen.
        Screens.clickItem(a, "Striped cotton top");
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("intent.action.next", next.getAction());
        assertEquals(102, next.getIntExtra("extra.goods_id", 0));
        // Robolectric does not deliver a started intent on its own; newIntent passes it to
        // onNewIntent as the system does for a single-top activity.
        controller.newIntent(next);
        ShopTestSupport.waitFor(() -> "Striped cotton top".equals(nameOf(a)));
        // With an earlier goods on the viewed stack, back sends a back intent instead of
        // finishing.
        a.onBackPressed();
        Intent back = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("intent.action.back", back.getAction());
        controller.newIntent(back);
        // There is no new text to wait for, because the name returns to one already seen, so the
        // looper is idled for a fixed time before the check.
        ShopTestSupport.idleFor(500);
        assertEquals("Linen wrap dress", nameOf(a));
        // With only the first goods left on the stack, back now finishes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The name on the page shown now (the fragment is replaced on next and back). */
    private static String nameOf(GoodsDetailActivity a) {
        // The view is looked up on every call rather than held, so it always reads the nameText
        // that is attached now.
        return ((TextView) a.findViewById(R.id.nameText)).getText().toString();
    }

    /**
     * Starts the server, then builds the screen through create, start and resume with an empty
     * name, so every name the tests wait for comes from the server's reply.
     */
    private GoodsDetailActivity open(int goodsId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        return Robolectric.buildActivity(GoodsDetailActivity.class,
                GoodsDetailActivity.createIntentById(app, goodsId, "")).setup().get();
    }

    @Test
    public void addToCartWithoutSizeAsksForOne() throws Exception {
        final GoodsDetailActivity a = open(102);
        ShopTestSupport.waitFor(() -> Screens.shows(a, "Striped cotton top"));
        a.findViewById(R.id.addCartButton).performClick();
        // Checked straight after the click with no wait, so the size check happens on the screen
        // before any request is sent.
        assertEquals("Please choose a size", ShadowToast.getTextOfLatestToast());
        // No screen was started: neither the cart nor anything else.
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void refusedAddShowsTheServersMessage() throws Exception {
        final GoodsDetailActivity a = open(502);
        ShopTestSupport.waitFor(() -> Screens.shows(a, "Knit beanie"));
        // One size only: the size grid is hidden and that size is taken.
        assertEquals(View.GONE, a.findViewById(R.id.sizeGrid).getVisibility());
        a.findViewById(R.id.addCartButton).performClick();
        // The refusal text is the server's message, shown as a toast once the reply arrives.
        ShopTestSupport.waitFor(() -> "This sale is not open".equals(ShadowToast.getTextOfLatestToast()));
        // The badge stays INVISIBLE, its state before any add, because nothing was added.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.cartCountText).getVisibility());
    }

    @Test
    public void buyNowAddsAndOpensTheCart() throws Exception {
        final GoodsDetailActivity a = open(303);
        ShopTestSupport.login("13950000002");
        ShopTestSupport.waitFor(() -> Screens.shows(a, "Wooden puzzle set"));
        a.findViewById(R.id.buyButton).performClick();
        // The cart opens only after the add returns, so the test waits for the started activity
        // instead of reading it at once.
        Intent cart = ShopTestSupport.awaitNextActivity(RuntimeEnvironment.getApplication());
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        // This user is fresh, so a count of 1 means exactly the one goods bought here.
        assertEquals(1, ShopTestSupport.<CartGoodsCount>call(cb -> CartApi.getCartGoodsCount(cb)).getCartGoodsCount());
    }

    @Test
    public void soldOutGoodsOffersNoCartButtons() throws Exception {
        final GoodsDetailActivity a = open(203);
        ShopTestSupport.waitFor(() -> Screens.shows(a, "Linen shirt"));
        // A sold-out goods swaps the add button for the sold-out one.
        assertEquals(View.VISIBLE, a.findViewById(R.id.soldOutButton).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.addCartButton).getVisibility());
    }

    @Test
    public void unknownGoodsShowsTheServersMessage() throws Exception {
        final GoodsDetailActivity a = open(999);
        ShopTestSupport.waitFor(() -> "No such goods".equals(ShadowToast.getTextOfLatestToast()));
        // The error view sits inside the fragment in the activity_base container, so it is reached
        // through the fragment manager.
        assertEquals(View.VISIBLE, a.getSupportFragmentManager().findFragmentById(R.id.activity_base).getView()
                .findViewById(R.id.errorView).getVisibility());
    }

    @Test
    public void collectToggleAddsAndRemovesTheGoods() throws Exception {
        final GoodsDetailActivity a = open(104);
        ShopTestSupport.login("13950000003");
        ShopTestSupport.waitFor(() -> Screens.shows(a, "Silk blouse"));
        // The icon toggles. Each tap waits for its own toast text, so the second wait cannot pass
        // on the first toast.
        a.findViewById(R.id.collectIcon).performClick();
        ShopTestSupport.waitFor(() -> "Added to your collection".equals(ShadowToast.getTextOfLatestToast()));
        // Page 1 of the user's collection must list goods 104 first.
        Goods[] collected = ShopTestSupport.call(cb -> CollectionApi.getGoodsCollection(1, cb));
        assertEquals(104, collected[0].getId());
        a.findViewById(R.id.collectIcon).performClick();
        ShopTestSupport.waitFor(() -> "Removed from your collection".equals(ShadowToast.getTextOfLatestToast()));
        // After the second tap the server's collection is empty again.
        assertEquals(0, ShopTestSupport.<Goods[]>call(cb -> CollectionApi.getGoodsCollection(1, cb)).length);
    }
}
