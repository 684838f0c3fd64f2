/*
 * Drives the two screens shown after an order through Robolectric against the shared test server,
 * using Orders to place real orders and to read, click and wait on screens. The delivery test
 * answers the form, reads the saved delivery interest back through AccountApi, then checks that a
 * second order for the same phone skips the form. The gold-card test opens its screen from a web
 * link and checks the sync service it starts and the tab intents its buttons send.
 */
package com.tordelix.app.views.order;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.UrlMap;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.DeliveryInterest;
import com.tordelix.app.service.SyncService;
import com.tordelix.app.views.home.TabTordelixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** After ordering: OrderResultActivity with its delivery form, and GoldOrderResultActivity. */
@RunWith(RobolectricTestRunner.class)
public class OrderResultTest {

    /**
     * Whether this question appears in the screen text tells whether the form was asked.
     */
    private static final String FORM = "How should the goods of one order be sent?";

    /** The result asks how to send the goods; the choice is saved and the result shows with a link to the order. */
    @Test
    public void resultSavesTheDeliveryChoiceAndLinksToTheOrder() throws Exception {
        Application app = Orders.startApp();
        // Logs in with this phone, adds an address and checks out one size-M piece each of goods
        // 101 and 102; the same phone is used again below so the kept choice carries over.
        String orderNo = Orders.placeOrder("13970000301", Orders.CASH_ON_DELIVERY, 101, 102);
        OrderResultActivity result = Orders.start(OrderResultActivity.class, OrderResultActivity.createIntent(app, orderNo));
        // The form shows only after a server reply, so the test waits for it before reading the
        // whole screen.
        Orders.awaitText(result, FORM);
        // Screen texts are the visible texts in view order, one per line, so this pins both the
        // content and its order.
        assertEquals("Tordelix\n" + FORM + "\nTogether in one parcel\nEach as soon as it is ready\nUse this for every order\nDone\n",
                Orders.texts(result));

        // After these three clicks the saved mode is expected to be DISPATCH with the keep flag
        // set, as checked below.
        Orders.click(result, R.id.id_01c9);
        Orders.click(result, R.id.cbDefault);
        Orders.click(result, R.id.id_00d3);
        Orders.awaitText(result, "Your order is placed");

        assertEquals("Tordelix\nYour order is placed\nYour order ships within 48 hours.\nInvite friends\nView order\nKeep shopping\n",
                Orders.texts(result));
        // Reads the choice back from the server, so the check covers the save and not only the
        // screen.
        DeliveryInterest saved = ShopTestSupport.call((RequestCallback<DeliveryInterest> cb) -> AccountApi.getDeliveryInterest(cb));
        assertEquals(DeliveryInterest.DeliveryMode.DISPATCH, saved.getDeliveryMode());
        assertEquals(1, saved.getDefaultDeliverInterest());
        // Drains activities started earlier so that nextStarted returns the intent from this
        // click.
        Orders.clearStarted();
        Orders.click(result, R.id.btn_view_order_detail);
        Intent detail = Orders.nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderNo, detail.getStringExtra("extra.order_no"));

        // once kept for every order, the next result does not ask again
        String next = Orders.placeOrder("13970000301", Orders.CASH_ON_DELIVERY, 103);
        OrderResultActivity second = Orders.start(OrderResultActivity.class, OrderResultActivity.createIntent(app, next));
        Orders.awaitText(second, "Your order is placed");
        // The account now has a kept choice, so the second result goes straight to the placed
        // text.
        assertFalse(Orders.texts(second).contains(FORM));
    }

    /** The gold-card result, reached by its web link, syncs the account and leads to the personal and home tabs. */
    @Test
    public void goldCardResultSyncsTheAccountAndLeadsToTheTabs() throws Exception {
        Application app = Orders.startApp();
        Orders.clearStarted();
        // Drains the services started while the app started, so the sync check below sees only
        // what the gold screen starts.
        while (Shadows.shadowOf(app).getNextStartedService() != null) {
            // only what this screen starts counts
        }
        // UrlMap builds the intent from the web link, the same way the screen is reached from the
        // web.
        Intent link = UrlMap.createMapIntent(app, "http://m.shopapp.example/goldcard_purchase_success?order_no=20261217001");
        GoldOrderResultActivity gold = Orders.start(GoldOrderResultActivity.class, link);

        assertEquals("Gold card purchased\nYour gold card is bought\nIts benefits are on your account now.\nMy account\nKeep shopping\n",
                Orders.texts(gold));
        assertEquals(SyncService.ACTION_SYNC_USER_INFO, Shadows.shadowOf(app).getNextStartedService().getAction());
        Orders.click(gold, R.id.btn_gold_result_personal);
        assertTab(Orders.nextStarted(), TabTordelixActivity.HomeTab.PERSONAL);
        Orders.click(gold, R.id.btn_go_shopping);
        assertTab(Orders.nextStarted(), TabTordelixActivity.HomeTab.HOME);
        // Back must finish the screen with RESULT_OK rather than leave it open.
        gold.onBackPressed();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(gold).getResultCode());
        assertTrue(gold.isFinishing());
    }

    /**
     * Checks that the intent targets the tab screen with the tab's ordinal in extra.show_tab; the
     * -1 default makes a missing extra fail, since ordinals start at 0.
     */
    private static void assertTab(Intent intent, TabTordelixActivity.HomeTab tab) {
        assertEquals(TabTordelixActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(tab.ordinal(), intent.getIntExtra("extra.show_tab", -1));
    }
}
