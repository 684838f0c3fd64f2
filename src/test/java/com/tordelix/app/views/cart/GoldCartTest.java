/*
 * Tests the gold-card cart reached from its web link. The link must map to GoldCartActivity. The
 * screen must show the one-year card at 99 with Alipay, and a running countdown. Paying must hand
 * an Alipay order to the pay screen and finish the gold cart.
 */
package com.tordelix.app.views.cart;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.UrlMap;
import com.tordelix.app.net.api.CartApi$PaymentMethod;
import com.tordelix.app.net.model.AddOrderResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The gold-card cart (GoldCartActivity with GoldCartFragment), reached by its web link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GoldCartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only once the test builds the screen, so tearDown checks for null before destroying it.
     */
    private ActivityController<GoldCartActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void goldCardIsHeldForTheBuyerAndPaidOnTheOrderPage() throws Exception {
        Carts.startShop(app);
        ShopTestSupport.login("13960300001");
        // UrlMap turns the web link into an intent; the test starts exactly that intent, so the
        // link mapping and the screen are checked together.
        Intent link = UrlMap.createMapIntent(app, "http://m.shopapp.example/gold_card/buy");
        assertEquals(GoldCartActivity.class.getName(), link.getComponent().getClassName());
        controller = Robolectric.buildActivity(GoldCartActivity.class, link).setup();
        final GoldCartActivity activity = controller.get();
        Carts.awaitText(activity, "Gold card (one year)");
        assertTrue(Carts.texts(activity).contains("Pay with Alipay"));
        // The total is the card's price alone, 99.
        assertEquals("99", ((TextView) activity.findViewById(R.id.cart_sumpay_total)).getText().toString());
        // the card is held: the countdown runs instead of the cart loading again and again
        final TextView remaining = (TextView) activity.findViewById(R.id.pay_remain_time);
        // A text in mm:ss form, such as 29:59, shows the countdown is running.
        ShopTestSupport.waitFor(() -> remaining.getText().toString().matches("\\d\\d:\\d\\d"));

        // Paying starts the pay screen with an Alipay order whose order-info url ends with that
        // order's number, and the gold cart finishes itself.
        activity.findViewById(R.id.payBtn).performClick();
        final Intent[] next = new Intent[1];
        ShopTestSupport.waitFor(() -> (next[0] = Carts.lastStarted(app)) != null);
        assertEquals(CartChangePaymethodActivity.class.getName(), next[0].getComponent().getClassName());
        AddOrderResult order = next[0].getParcelableExtra("extra.add_order_result");
        assertEquals(CartApi$PaymentMethod.ALIPAY, order.getPaymentMethod());
        assertTrue(order.getOrderInfoUrl().endsWith("/order_info?order_no=" + order.getOrderNo()));
        assertTrue(activity.isFinishing());
    }
}
