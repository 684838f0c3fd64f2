/*
 * Opens WebViewActivity for shop URLs served by a local shop server and drives its WebViewClient
 * by hand. open builds the activity, takes the first WebView in its view tree and the client
 * Robolectric recorded on it; each test must call open before using page, web or client. Tests
 * call onPageStarted, onReceivedError and shouldOverrideUrlLoading in the order a loading WebView
 * would. They then check the loaded URL, which views show, the started intents and the activity
 * result. Login and order-result screens answer through receiveResult, which hands the page the
 * result those screens would return.
 */
package com.tordelix.app.views;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.views.account.LoginActivity;
import com.tordelix.app.views.cart.CartActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.order.OrderResultActivity;
import com.tordelix.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's web page screen and its LoginWebViewClient. Robolectric's WebView loads nothing, so
 * the tests play the WebView's part: they call the client as the WebView would while loading.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShopServer server;
    private Activity page;
    private WebView web;
    private WebViewClient client;

    @Before
    public void setUp() {
        // Kept for its port, which loaded URLs are expected to carry.
        server = ShopTestSupport.startServerAndPointApp(app);
    }

    private void open(Intent intent) {
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The first WebView in view order; the tests assume the screen has just one.
        web = ScreenTexts.first(page.getWindow().getDecorView(), WebView.class);
        client = Shadows.shadowOf(web).getWebViewClient();
    }

    private void open(String url) {
        // Every URL-only open uses the title "Coin rules".
        open(WebViewActivity.createIntent(app, "Coin rules", url));
    }

    @Test
    public void aShopPageLoadsFromTheSelectedServerUnderTheGivenTitle() {
        open("https://m.shop.example/coin_rules");

        assertEquals("http://127.0.0.1:" + server.port() + "/coin_rules", Shadows.shadowOf(web).getLastLoadedUrl());
        // The title must be the first visible text of the screen.
        assertTrue(ScreenTexts.of(page.getWindow().getDecorView()).startsWith("Coin rules\n"));
    }

    @Test
    public void aPageThatFailsToLoadShowsTheNetworkErrorView() {
        open("http://m.shop.example/coin_rules");
        String url = Shadows.shadowOf(web).getLastLoadedUrl();

        client.onPageStarted(web, url, null);
        // Starting a page shows the loading view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.loadingview).getVisibility());
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        // After the error the screen loads some other URL, which the test then reports as started,
        // as the WebView would.
        String errorPage = Shadows.shadowOf(web).getLastLoadedUrl();
        client.onPageStarted(web, errorPage, null);

        assertEquals(View.VISIBLE, page.findViewById(R.id.neterrorview).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // Once the error view shows, both the page and the loading view are hidden.
        assertEquals(View.GONE, page.findViewById(R.id.loadingview).getVisibility());
        assertTrue(ScreenTexts.of(page.findViewById(R.id.neterrorview)).contains("Network unavailable"));
    }

    @Test
    public void aLoginLinkAsksForLoginThenReloadsThePageOrClosesIt() throws Exception {
        open("http://m.shop.example/wallet_withdraw");
        String url = Shadows.shadowOf(web).getLastLoadedUrl();

        // true means the client handled the link itself, here by opening login, so the WebView
        // does not load it.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://m.shopapp.example/login?next=/wallet_withdraw"));
        Intent login = ShopTestSupport.awaitNextActivity(app);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Blanks the page so the check below proves a reload, not a page that was simply left.
        web.loadUrl("about:blank");
        Shadows.shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        // A successful login reloads the page that was open before.
        assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());

        client.shouldOverrideUrlLoading(web, "http://m.shopapp.example/login");
        Shadows.shadowOf(page).receiveResult(ShopTestSupport.awaitNextActivity(app), Activity.RESULT_CANCELED, null);
        // A cancelled login closes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void anOrderResultLinkOpensTheResultScreenAndThePageClosesWithIt() throws Exception {
        open("http://m.shop.example/order_info?order_no=1");

        assertTrue(client.shouldOverrideUrlLoading(web, "http://m.shopapp.example/purchase_success?order_no=2015091601"));
        Intent result = ShopTestSupport.awaitNextActivity(app);
        assertEquals(OrderResultActivity.class.getName(), result.getComponent().getClassName());
        // The order number is taken from the link's query: order_no=2015091601 becomes the extra
        // "2015091601".
        assertEquals("2015091601", result.getStringExtra("extra.orderNo"));
        Shadows.shadowOf(page).receiveResult(result, Activity.RESULT_CANCELED, null);

        assertTrue(page.isFinishing());
        // Even when the result screen comes back cancelled, the page finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
    }

    @Test
    public void appLinksOpenTheirScreensWebLinksStayAndOtherSchemesGoToTheSystem() throws Exception {
        open("http://m.shop.example/about");

        assertTrue(client.shouldOverrideUrlLoading(web, "http://m.shopapp.example/cart"));
        assertEquals(CartActivity.class.getName(), ShopTestSupport.awaitNextActivity(app).getComponent().getClassName());
        // false leaves the load to the WebView: a link on the shop host stays in the page.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://m.shop.example/coin_rules"));
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4008001234"));
        Intent dial = ShopTestSupport.awaitNextActivity(app);
        // A scheme other than http goes to the system as ACTION_VIEW with the link unchanged as
        // its data.
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void backFromAnUnpaidOrderPageGoesToThePersonalTabWithThePayLead() throws Exception {
        Intent intent = WebViewActivity.createIntent(app, null, "http://m.shop.example/order_info?order_no=1");
        // With this action, back leads to the personal tab instead of simply closing; the title is
        // null.
        intent.setAction("action.return_personal");
        open(intent);

        page.onBackPressed();

        Intent tabs = ShopTestSupport.awaitNextActivity(app);
        assertEquals(TabTordelixActivity.class.getName(), tabs.getComponent().getClassName());
        assertEquals("action.unpay_leader", tabs.getAction());
        // The tab screen opens on the personal tab, with the unpay_leader action that brings up
        // the pay lead.
        assertEquals(TabTordelixActivity.HomeTab.PERSONAL.ordinal(), tabs.getIntExtra("extra.show_tab", -1));
        assertTrue(page.isFinishing());
    }
}
