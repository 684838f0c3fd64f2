/*
 * One Robolectric test earns coins through the app's own API calls, 5 for signing in and 10 for a
 * share, spends all 15 on an order paid by coin, and then reads the coin screen. It checks the
 * totals and the share record, switches to the spent records tab, and checks that the rules link
 * opens the web page screen with the rules address.
 */
package com.tordelix.app.views.wallet;

import android.app.Application;
import android.content.Intent;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder$DeliveryTime;
import com.tordelix.app.net.api.DeliveryAddressApi;
import com.tordelix.app.net.api.ShareApi;
import com.tordelix.app.net.api.SignApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.views.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** The coin screen: totals, share and spent records, and the rules page. */
@RunWith(RobolectricTestRunner.class)
public class HercoinManagerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void coinsEarnedAndSpentShowInTheTotalsAndBothRecordTabs() throws Exception {
        final String phone = "13980000401";
        // Money.loginAs also points the app at the shared test server.
        Money.loginAs(app, phone);
        // 5 coins for signing in, 10 for a share, then all 15 spent on an order
        ShopTestSupport.call((RequestCallback<Integer> cb) -> SignApi.sign(cb));
        ShopTestSupport.call((RequestCallback<Integer> cb) -> ShareApi.shareCallback(true, cb));
        ShopTestSupport.call((RequestCallback<String> cb) -> DeliveryAddressApi.addAddress("0", "Guangdong", "", "Guangzhou", "",
                "Tianhe", "", "", "", "No. 1 Test Road", "Test Buyer", phone, "510000", cb));
        ShopTestSupport.call((RequestCallback<EmptyResult> cb) -> CartApi.addToCart(102, "M", 1, cb));
        // The order builder has coin payment turned on, so the coins pay for the goods in the
        // cart.
        final CartApi$AddOrderBuilder order = new CartApi$AddOrderBuilder(0, null, CartApi$AddOrderBuilder$DeliveryTime.ULIMITED);
        order.setPaidByHercoin(true);
        ShopTestSupport.call((RequestCallback<AddOrderResult> cb) -> CartApi.addOrder(order, cb));

        HercoinManagerActivity coins = Money.open(new Intent(app, HercoinManagerActivity.class),
                HercoinManagerActivity.class);

        // The balance reads 0 because 5 + 10 earned minus 15 spent leaves nothing, while the
        // sharing and sign-in totals keep what was earned.
        assertEquals("My coins\nCoin rules\nMy coins\n0 coins\nFrom sharing\n10 coins\nFrom signing in\n5 coins\n"
                + "Share records\nSpent records\nShare\n" + today() + "\n+10\n", Money.texts(coins));
        Money.click(coins, R.id.rb_bought_history);
        // Switching tabs changes the list's rows; laying the screen out again makes the new rows
        // show in the texts.
        Money.relayout(coins);
        String spent = Money.texts(coins);
        // Only the part from the tab labels on is compared, leaving out the totals above it.
        assertEquals("Share records\nSpent records\nStriped cotton top\n" + today() + "\n-15\n",
                spent.substring(spent.indexOf("Share records")));
        Money.click(coins, R.id.titlebar_right_title);
        Intent rules = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("http://m.shop.example/coin_rules", rules.getStringExtra("url"));
    }

    private static String today() {
        // Records are dated with the current day in this format, so the expected text is built the
        // same way.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }
}
