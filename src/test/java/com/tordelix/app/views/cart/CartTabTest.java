/*
 * Tests the cart tab against the test server. Each test seeds the cart through the Carts helpers
 * and opens the tab activity on CART through one ActivityController. The tests then tap rows, the
 * payment view or dialogs, and check the totals on screen and the server's cart. The controller is
 * kept in a field so tearDown can wind down whichever tab screen is current. A test that reopens
 * the tab winds down the old controller itself first.
 */
package com.tordelix.app.views.cart;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.SignApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.CartDetail;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.ui.PaymentsView2;
import com.tordelix.app.views.home.TabTordelixActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The CART tab (views.TabCart with presenters.CartPresenterImpl) against the replacement server. A
 * tall screen keeps the whole list, with its address, coupon and payment footer, laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CartTabTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The current tab screen's controller; it is replaced when a test opens the tab again.
     */
    private ActivityController<TabTordelixActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // Pauses, stops and destroys the last screen. A controller that a test has already
            // destroyed is not replaced here.
            controller.pause().stop().destroy();
        }
    }

    private TabTordelixActivity openCartTab() {
        // setup() takes the activity through create, start and resume, so the tab loads its cart
        // straight away.
        controller = Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.CART, false)).setup();
        return controller.get();
    }

    /** The cart row showing the goods, or null. */
    private static View row(TabTordelixActivity activity, String goodsName) {
        // Only laid-out rows are children of the ListView, so the tall screen is needed for every
        // row to be found.
        ListView list = (ListView) activity.findViewById(R.id.list_cart);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.item_name);
            if (name != null && goodsName.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Null covers both goods that are gone and a row that is not laid out.
        return null;
    }

    private static String total(TabTordelixActivity activity) {
        return ((TextView) activity.findViewById(R.id.total_price)).getText().toString();
    }

    private static CartDetail serverCart() throws Exception {
        return ShopTestSupport.call((RequestCallback<CartDetail> cb) -> CartApi.getCartDetail(cb));
    }

    @Test
    public void cartListsTheGoodsAndTakesCountPayMethodAndRemoval() throws Exception {
        Carts.startShop(app);
        ShopTestSupport.login("13960100001");
        Carts.addAddress("13960100001", "Li Na");
        Carts.add(101, "M", 1);
        // Going by the totals below, goods 101 costs 59 (count 1) and goods 102 costs 29 (count
        // 2).
        Carts.add(102, "S", 2);
        final TabTordelixActivity activity = openCartTab();
        Carts.awaitText(activity, "Striped cotton top");
        Carts.awaitText(activity, "Linen wrap dress");
        Carts.awaitText(activity, "Li Na 13960100001");
        Carts.awaitText(activity, "Coupon: -10");
        // 59 + 2 x 29, less the welcome coupon
        assertEquals("107", total(activity));

        row(activity, "Linen wrap dress").findViewById(R.id.btn_plus).performClick();
        // One more of the 59 item gives 2 x 59 + 2 x 29 - 10 = 166.
        ShopTestSupport.waitFor(() -> "166".equals(total(activity)));
        // Going by the totals, the first goods in the server's list is the one just raised to 2.
        assertEquals(2, serverCart().getCartAllGoods().getSingleGoodses()[0].getNum());

        PaymentsView2 payments = (PaymentsView2) activity.findViewById(R.id.paymentsView);
        // Tapping the second payment option makes the server store payment method 1;
        // Integer.valueOf(1).equals is used so a null method does not throw while waiting.
        payments.getChildAt(1).performClick();
        ShopTestSupport.waitFor(() -> Integer.valueOf(1).equals(serverCart().getCartAllGoods().getPaymentMethod()));

        row(activity, "Striped cotton top").findViewById(R.id.remove_goods_button).performClick();
        Carts.clickPositive(Carts.awaitDialog());
        // Removing the two items at 29 leaves 2 x 59 - 10 = 108.
        ShopTestSupport.waitFor(() -> "108".equals(total(activity)));
        ShopTestSupport.waitFor(() -> row(activity, "Striped cotton top") == null);
        assertEquals(1, serverCart().getCartAllGoods().getSingleGoodses().length);
    }

    @Test
    public void coinsWhoseWorthEachIsAnEndlessFractionAreOffered() throws Exception {
        Carts.startShop(app);
        // the demo shopper's 500 coins and 5 for signing in; 4.90 of them may pay for 49 of goods,
        // so each coin is worth 4.90 / 505, a fraction without end
        ShopTestSupport.login("13800000000");
        ShopTestSupport.call((RequestCallback<Integer> cb) -> SignApi.sign(cb));
        Carts.add(301, "110", 1);
        TabTordelixActivity activity = openCartTab();
        Carts.awaitText(activity, "Kids rain jacket");
        // All 505 coins are offered, and their worth of 4.90 / 505 ≈ 0.0097 each is shown rounded
        // to 0.01.
        Carts.awaitText(activity, "Use 505 coins (0.01 each)");
    }

    @Test
    public void emptyCartOffersShopping() throws Exception {
        Carts.startShop(app);
        TabTordelixActivity activity = openCartTab();
        Carts.awaitText(activity, "Your cart is empty");
        activity.findViewById(R.id.go_to_shop).performClick();
        // The shop button starts the tab activity again with the HOME tab's ordinal in its extra.
        Intent next = Carts.lastStarted(app);
        assertEquals(TabTordelixActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TabTordelixActivity.HomeTab.HOME.ordinal(), next.getIntExtra("extra.show_tab", -1));
    }

    @Test
    public void removedGoodsCanBePutBack() throws Exception {
        Carts.startShop(app);
        ShopTestSupport.login("13960100002");
        Carts.add(103, "S", 1);
        TabTordelixActivity activity = openCartTab();
        Carts.awaitText(activity, "Pleated midi skirt");
        row(activity, "Pleated midi skirt").findViewById(R.id.remove_goods_button).performClick();
        Carts.clickPositive(Carts.awaitDialog());
        ShopTestSupport.waitFor(() -> serverCart().getCartAllGoods().getSingleGoodses().length == 0);

        // loaded again, the empty cart offers the removed goods
        controller.pause().stop().destroy();
        final TabTordelixActivity screen = openCartTab();
        // Reloaded with an empty cart, the tab shows the re-add text with the removed goods.
        Carts.awaitText(screen, screen.getString(R.string.cart_empty_readd));
        assertTrue(Carts.texts(screen).contains("Pleated midi skirt"));
        ViewGroup parent = (ViewGroup) screen.findViewById(R.id.list_cart).getParent();
        View emptyWithReadd = null;
        // The empty view with the re-add button is found as the last shown sibling of the list.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).isShown()) {
                emptyWithReadd = parent.getChildAt(i);
            }
        }
        emptyWithReadd.findViewById(R.id.add_button).performClick();
        ShopTestSupport.waitFor(() -> row(screen, "Pleated midi skirt") != null);
        assertEquals(1, serverCart().getCartAllGoods().getSingleGoodses().length);
    }

    @Test
    public void countTheServerRefusesIsShownAndKept() throws Exception {
        Carts.startShop(app);
        ShopTestSupport.login("13960100003");
        // the server's refusal of more than is left tells what is left
        final String[] refusal = new String[1];
        // The request for 1000 is sent directly to the queue so that its refusal message, which
        // gives the stock left, can be read.
        TordeLixApplication.getInstance().addToRequestQueue(CartApi.addToCart(401, "double", 1000,
                new RequestCallback<EmptyResult>() {
                    @Override
                    public void onError(int code, String message) {
                        refusal[0] = message;
                    }
                }));
        ShopTestSupport.waitFor(() -> refusal[0] != null);
        // Non-digits become spaces and the first number is taken; for example, "Only 7 left in
        // size double" gives 7.
        int left = Integer.parseInt(refusal[0].replaceAll("\\D+", " ").trim().split(" ")[0]);
        // The cart is filled to exactly the stock, so one more tap must be refused.
        Carts.add(401, "double", left);
        final TabTordelixActivity activity = openCartTab();
        Carts.awaitText(activity, "Cotton duvet cover");
        row(activity, "Cotton duvet cover").findViewById(R.id.btn_plus).performClick();
        ShopTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Only " + left + " left in size double", ShadowToast.getTextOfLatestToast());
        // After the refusal the server count is unchanged, and the row still shows it.
        assertEquals(left, serverCart().getCartAllGoods().getSingleGoodses()[0].getNum());
        assertTrue(Carts.texts(row(activity, "Cotton duvet cover")).contains(String.valueOf(left)));
    }

    @Test
    public void theTabShowsTheServersCartEachTimeTheUserComesToIt() throws Exception {
        Carts.startShop(app);
        ShopTestSupport.login("13960100004");
        Carts.addAddress("13960100004", "Li Na");
        controller = Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.HOME, false)).setup();
        final TabTordelixActivity activity = controller.get();
        // The home tab gets time to finish its first load before the cart is changed behind it.
        ShopTestSupport.idleFor(500);
        // goods put in the cart elsewhere (goods detail), then the Cart tab tapped
        Carts.add(101, "M", 1);
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tabs);
        View cartTab = tabs.getChildAt(TabTordelixActivity.HomeTab.CART.ordinal());
        (cartTab instanceof ViewGroup ? ((ViewGroup) cartTab).getChildAt(0) : cartTab).performClick();
        ShopTestSupport.waitFor(() -> row(activity, "Linen wrap dress") != null);

        // ordered on another screen: back in front, the tab shows the emptied cart
        controller.pause();
        Carts.order(0);
        controller.resume();
        Carts.awaitText(activity, "Your cart is empty");
        // The emptied cart either removes the row or hides it, and the test accepts both.
        assertTrue(row(activity, "Linen wrap dress") == null || !row(activity, "Linen wrap dress").isShown());
    }
}
