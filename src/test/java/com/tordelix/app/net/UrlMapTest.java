/*
 * Checks how web links map to native screens. UrlMap.createMapIntent returns an intent for a
 * mapped link and null otherwise. WebViewActivity.createIntent falls back to an intent for the web
 * page that carries the url. The tests cover each kind of route: a plain path, a number in the
 * path, a query value that must be all digits or must match a known filter, and a route that needs
 * two query values. For each route they check the target screen and the extras it is given.
 */
package com.tordelix.app.net;

import android.content.Context;
import android.content.Intent;

import com.tordelix.app.views.WebViewActivity;
import com.tordelix.app.views.account.LoginActivity;
import com.tordelix.app.views.account.SignStatisticsActivity;
import com.tordelix.app.views.cart.CartActivity;
import com.tordelix.app.views.cart.GoldCartActivity;
import com.tordelix.app.views.cart.OrderChangePaymethodActivity;
import com.tordelix.app.views.goods.ActivityGoods;
import com.tordelix.app.views.goods.FuliActivity;
import com.tordelix.app.views.goods.GoodsDetailActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.order.GoldOrderResultActivity;
import com.tordelix.app.views.order.OrderDetailActivity;
import com.tordelix.app.views.order.OrderListActivity;
import com.tordelix.app.views.order.OrderResultActivity;
import com.tordelix.app.views.order.PackageDeliveryActivity;
import com.tordelix.app.views.order.ReturnOrderListActivity;
import com.tordelix.app.views.share.InviteActivity;
import com.tordelix.app.views.wallet.WalletActivity;
import com.tordelix.app.views.wallet.WalletHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Web links that the app opens as native screens: WebViewActivity.createIntent passes each link
 * through UrlMap, one route per row of the link table.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlMapTest {

    /**
     * Intents are only built here, never started, so the application context is enough.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The intent the app builds to open a link. */
    private Intent open(String url) {
        // The title is passed as null, so an unmapped link yields a web intent with no title
        // extra.
        return WebViewActivity.createIntent(context, null, url);
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void goodsLinkOpensGoodsDetailWithTheSecondNumber() {
        // The path holds two numbers and only the second, 345, becomes the goods id.
        Intent intent = UrlMap.createMapIntent(context, "http://m.shopapp.example/detail/12/345");
        assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(345, intent.getIntExtra("extra.goods_id", 0));
    }

    @Test
    public void returnListLinkFallsThroughTheOrderListRoute() {
        // This path starts like the order list links but still reaches the returns screen when
        // filter_flag is a known filter.
        Intent intent = UrlMap.createMapIntent(context,
                "https://m.shopapp.example/user_order_list_return?filter_flag=returned");
        assertEquals(ReturnOrderListActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void otherLinksStayWebPages() {
        // An unknown filter_flag gives null, as does a link on another host.
        assertNull(UrlMap.createMapIntent(context, "http://m.shopapp.example/user_order_list_return?filter_flag=x"));
        assertNull(UrlMap.createMapIntent(context, "http://m.shop.example/about"));
    }

    @Test
    public void anUnmappedLinkOpensTheWebPage() {
        Intent intent = open("http://m.shop.example/about");
        assertScreen(WebViewActivity.class, intent);
        assertEquals("http://m.shop.example/about", intent.getStringExtra("url"));
        // The title extra is left out entirely because the title passed in was null.
        assertFalse(intent.hasExtra("title"));
    }

    @Test
    public void homeLinksOpenTheHomeTabAtTheirCategory() {
        Intent home = open("http://m.shopapp.example/");
        assertScreen(TabTordelixActivity.class, home);
        assertEquals(TabTordelixActivity.HomeTab.HOME.ordinal(), home.getIntExtra("extra.show_tab", -1));
        // The root link carries an arguments bundle whose navigation tab is null.
        assertNull(home.getBundleExtra("extra.show_tab_arguments").getString("extra.navigation_tab"));
        // Each category path opens the home tab with the path itself as the navigation tab.
        for (String category : new String[]{"crazy", "beauty", "lastday", "ladys", "children", "sales"}) {
            Intent intent = open("https://m.shopapp.example/" + category);
            assertEquals(TabTordelixActivity.HomeTab.HOME.ordinal(), intent.getIntExtra("extra.show_tab", -1));
            assertEquals(category, intent.getBundleExtra("extra.show_tab_arguments").getString("extra.navigation_tab"));
        }
    }

    @Test
    public void shoppingAndUserLinksOpenTheirTabs() {
        Intent shopping = open("http://m.shopapp.example/hs");
        assertScreen(TabTordelixActivity.class, shopping);
        assertEquals(TabTordelixActivity.HomeTab.SHOPPING.ordinal(), shopping.getIntExtra("extra.show_tab", -1));
        // The trailing slash after user still routes to the personal tab.
        Intent user = open("http://m.shopapp.example/user/");
        assertEquals(TabTordelixActivity.HomeTab.PERSONAL.ordinal(), user.getIntExtra("extra.show_tab", -1));
    }

    @Test
    public void plainLinksOpenTheirScreens() {
        // The query string does not stop the login route from matching.
        assertScreen(LoginActivity.class, open("http://m.shopapp.example/login?next=/cart"));
        assertScreen(CartActivity.class, open("http://m.shopapp.example/cart"));
        assertScreen(GoldCartActivity.class, open("http://m.shopapp.example/gold_card/buy"));
        assertScreen(WalletActivity.class, open("http://m.shopapp.example/wallet"));
        assertScreen(WalletHistoryActivity.class, open("http://m.shopapp.example/wallet_detail"));
        assertScreen(InviteActivity.class, open("http://m.shopapp.example/share"));
        assertScreen(SignStatisticsActivity.class, open("http://m.shopapp.example/qiandao"));
    }

    @Test
    public void fuliAndSaleLinksOpenThatFuliOrSale() {
        Intent fuli = open("http://m.shopapp.example/fuli/7");
        assertScreen(FuliActivity.class, fuli);
        // The fuli id is read back as a long.
        assertEquals(7L, fuli.getLongExtra("extra.fuli_id", 0));
        Intent sale = open("http://m.shopapp.example/show/12");
        assertScreen(ActivityGoods.class, sale);
        // The sale link gives a one-element list of sale ids.
        assertEquals(Arrays.asList(12), sale.getIntegerArrayListExtra("extra.activity_ids"));
    }

    @Test
    public void orderNumberLinksOpenTheirOrderScreens() {
        Intent pay = open("http://m.shopapp.example/submit_payment?order_no=2015091601");
        assertScreen(OrderChangePaymethodActivity.class, pay);
        assertEquals("2015091601", pay.getStringExtra("extra.orderNo"));
        Intent result = open("http://m.shopapp.example/purchase_success?order_no=2015091602");
        assertScreen(OrderResultActivity.class, result);
        assertEquals("2015091602", result.getStringExtra("extra.orderNo"));
        Intent gold = open("http://m.shopapp.example/goldcard_purchase_success?order_no=2015091603");
        assertScreen(GoldOrderResultActivity.class, gold);
        assertEquals("2015091603", gold.getStringExtra("extra.orderNo"));
        Intent detail = open("http://m.shopapp.example/user_order_new_detail?order_no=2015091604");
        assertScreen(OrderDetailActivity.class, detail);
        // The order detail screen takes its number under "extra.order_no", while the payment and
        // result screens use "extra.orderNo".
        assertEquals("2015091604", detail.getStringExtra("extra.order_no"));
        // a number that is not all digits stays a web page
        assertScreen(WebViewActivity.class, open("http://m.shopapp.example/submit_payment?order_no=12a"));
    }

    @Test
    public void orderListLinksOpenTheListOfTheirType() {
        // Each row pairs a link suffix with the type it selects; "finish" maps to COMPLETE and
        // "more" to ALL, so the type is not just the suffix in capitals.
        String[][] types = {{"unpay", "UNPAY"}, {"pending", "PENDING"}, {"unreceive", "UNRECEIVE"},
                {"finish", "COMPLETE"}, {"more", "ALL"}};
        for (String[] type : types) {
            Intent intent = open("http://m.shopapp.example/user_order_list_" + type[0]);
            assertScreen(OrderListActivity.class, intent);
            assertEquals(type[1], intent.getStringExtra("extra.selected_type"));
        }
    }

    @Test
    public void returnListLinksOpenTheReturnsOfTheirFilter() {
        // The filter value chooses the returns list type; a value outside these three stays
        // unmapped, as otherLinksStayWebPages shows.
        String[][] types = {{"can_return", "CAN_RETURN"}, {"returning", "RETURNING"}, {"returned", "RETURNED"}};
        for (String[] type : types) {
            Intent intent = open("http://m.shopapp.example/user_order_list_return?filter_flag=" + type[0]);
            assertScreen(ReturnOrderListActivity.class, intent);
            assertEquals(type[1], intent.getStringExtra("extra.selected_type"));
        }
    }

    @Test
    public void deliveryLinkNeedsTheOrderAndThePackage() {
        Intent intent = open("http://m.shopapp.example/user_order_wuliu?order_no=2015091605&deliver_no=SF123");
        assertScreen(PackageDeliveryActivity.class, intent);
        assertEquals("2015091605", intent.getStringExtra("extra.order_no"));
        // Both query values are passed on, the deliver_no under "extra.delivery_no".
        assertEquals("SF123", intent.getStringExtra("extra.delivery_no"));
        // Without deliver_no the link stays a web page.
        assertScreen(WebViewActivity.class, open("http://m.shopapp.example/user_order_wuliu?order_no=2015091605"));
    }
}
