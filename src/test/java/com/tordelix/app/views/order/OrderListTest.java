/*
 * Checks OrderListActivity and its pages, which are OrderListFragment instances held by a
 * ViewPager. The tests cover opening the list from the personal tab, switching the type through
 * the title popup, keeping that type across recreation, paging past 20 orders, and going back to
 * the personal tab. Orders are placed through Orders or CartApi against the test server. Pages
 * load asynchronously, so each test waits for text before it reads the screen. page reaches the
 * fragment behind one pager position, so that a single page's texts can be read.
 */
package com.tordelix.app.views.order;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.adapter.OrderListFragmentAdapter;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder;
import com.tordelix.app.net.api.CartApi$AddOrderBuilder$DeliveryTime;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.service.ServiceTestSupport;
import com.tordelix.app.views.cart.OrderChangePaymethodActivity;
import com.tordelix.app.views.home.TabTordelixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Order lists by type: OrderListActivity with its OrderListFragment pages. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    /** The personal tab's "unpaid" button opens the unpaid list; its row pays and opens the detail. */
    @Test
    public void personalTabUnpaidButtonListsTheOrderToPayAndOpen() throws Exception {
        Application app = Orders.startApp();
        String orderNo = Orders.placeOrder("13970000101", Orders.ALIPAY, 103);
        Activity tabs = ShopTestSupport.start(TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.PERSONAL, false));
        // Drops the intents recorded while opening the tabs, so nextStarted returns the list
        // intent from the button.
        Orders.clearStarted();

        Orders.click(tabs, R.id.btnOrdersUnpay);
        OrderListActivity list = Orders.start(OrderListActivity.class, Orders.nextStarted());
        Orders.awaitText(list, orderNo);
        String shown = Orders.texts(list);
        assertTrue(shown, shown.startsWith("Unpaid\n"));
        assertTrue(shown, shown.contains("Pleated midi skirt\nOrder no. " + orderNo));
        assertTrue(shown, shown.contains("55.00\nAwaiting payment\n"));
        // The unpaid row shows a pay button but no return button.
        assertNotNull("an unpaid order can be paid", Orders.shown(list, R.id.pay_button));
        assertNull("an unpaid order cannot be returned", Orders.shown(list, R.id.return_button));

        Orders.click(list, R.id.pay_button);
        Intent pay = Orders.nextStarted();
        assertEquals(OrderChangePaymethodActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(orderNo, pay.getStringExtra("extra.orderNo"));

        // Clicking the card, not a button, opens the detail with the order number in
        // "extra.order_no".
        Orders.click(list, R.id.order_card);
        Intent detail = Orders.nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderNo, detail.getStringExtra("extra.order_no"));
    }

    /** The title's popup lists every type; picking one reloads the pager with that type's orders. */
    @Test
    public void typePopupSwitchesTheListToTheChosenType() throws Exception {
        Application app = Orders.startApp();
        String orderNo = Orders.placeOrder("13970000102", Orders.ALIPAY, 102);
        OrderListActivity list = Orders.start(OrderListActivity.class,
                OrderListActivity.newIntent(app, OrderListActivity$OrderListType.ALL));
        Orders.awaitText(list, orderNo);

        // Clicking the title opens the type popup; settle lets it show before the shadow
        // application returns it as the latest popup.
        list.titleView.performClick();
        Orders.settle();
        PopupWindow popup = Shadows.shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("All orders\nUnpaid\nTo be shipped\nTo be received\nCompleted\n",
                Orders.texts(popup.getContentView()));
        ListView types = (ListView) popup.getContentView().findViewById(R.id.lv_order_type);
        // Position 4 is the fifth entry, Completed, as the list title after the switch confirms.
        types.performItemClick(types.getChildAt(4), 4, 4);
        // This user has no completed orders, so the empty text appears once the pager reloads.
        Orders.awaitText(list, "You have no orders yet");

        assertFalse(popup.isShowing());
        String shown = Orders.texts(list);
        assertTrue(shown, shown.startsWith("Completed\n"));
        // The unpaid order from above must not appear, which proves the pager reloaded with the
        // new type.
        assertFalse("the unpaid order is not complete", shown.contains(orderNo));
    }

    /** The type picked in the popup outlives a rotation: the recreated screen keeps its title and orders. */
    @Test
    public void aPickedTypeStaysWhenTheScreenIsRecreated() throws Exception {
        Application app = Orders.startApp();
        String orderNo = Orders.placeOrder("13970000105", Orders.ALIPAY, 102);
        ActivityController<OrderListActivity> screen = Robolectric.buildActivity(OrderListActivity.class,
                OrderListActivity.newIntent(app, OrderListActivity$OrderListType.ALL)).setup();
        Orders.awaitText(screen.get(), orderNo);
        screen.get().titleView.performClick();
        Orders.settle();
        ListView types = (ListView) Shadows.shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_order_type);
        types.performItemClick(types.getChildAt(4), 4, 4);
        Orders.awaitText(screen.get(), "You have no orders yet");

        // The intent still asks for ALL, so the recreated screen can only show Completed if it
        // restored the picked type itself.
        OrderListActivity list = screen.recreate().get();
        Orders.awaitText(list, "You have no orders yet");

        String shown = Orders.texts(list);
        assertTrue(shown, shown.startsWith("Completed\n"));
        assertFalse("the unpaid order is not complete", shown.contains(orderNo));
    }

    /** More orders than one page holds (20) grow the pager; Next shows the second page, Previous goes back. */
    @Test
    public void moreThanAPageOfOrdersGrowsThePager() throws Exception {
        Application app = Orders.startApp();
        String oldest = Orders.placeOrder("13970000104", Orders.ALIPAY, 101);
        // 20 more orders plus the oldest make 21, one more than a page holds, which should give
        // the pager a second page. Each round adds goods 102 in size S to the cart and then places
        // an order.
        for (int i = 0; i < 20; i++) {
            ShopTestSupport.call((RequestCallback<EmptyResult> cb) -> CartApi.addToCart(102, "S", 1, cb));
            ShopTestSupport.call((RequestCallback<AddOrderResult> cb) -> CartApi.addOrder(new CartApi$AddOrderBuilder(
                    Orders.ALIPAY, null, CartApi$AddOrderBuilder$DeliveryTime.ULIMITED), cb));
        }
        OrderListActivity list = Orders.start(OrderListActivity.class,
                OrderListActivity.newIntent(app, OrderListActivity$OrderListType.UNPAY));
        // The page count grows only after the orders have loaded, hence the wait for 2 pages.
        ShopTestSupport.waitFor(() -> list.viewPager.getAdapter().getCount() == 2);
        Orders.settle();
        String shown = Orders.texts(list);
        assertTrue(shown, shown.startsWith("Unpaid\nPrevious\n1\n2\nNext\n"));
        // The oldest order is not on the first page, so the first page holds the newer orders.
        assertFalse("the oldest order is on page 2", Orders.texts(page(list, 0)).contains(oldest));

        Orders.click(list, R.id.next_button);
        assertEquals(1, list.viewPager.getCurrentItem());
        // Page 1's fragment loads its own orders, so its text is waited for rather than read at
        // once.
        ShopTestSupport.waitFor(() -> Orders.texts(page(list, 1)).contains("Linen wrap dress\nOrder no. " + oldest));
        Orders.click(list, R.id.next_button);
        // Next on the last page leaves the pager at position 1 instead of moving past the end.
        assertEquals("the last page stays", 1, list.viewPager.getCurrentItem());
        Orders.click(list, R.id.prev_button);
        assertEquals(0, list.viewPager.getCurrentItem());
    }

    private static android.view.View page(OrderListActivity list, int position) {
        return ((OrderListFragmentAdapter) list.viewPager.getAdapter()).getFragment(list.viewPager, position).getView();
    }

    /** Opened for the personal tab (action.return_personal), back goes there with the unpaid-order lead. */
    @Test
    public void backFromAListOpenedForThePersonalTabGoesThereWithTheUnpaidLead() throws Exception {
        Application app = Orders.startApp();
        String orderNo = Orders.placeOrder("13970000103", Orders.ALIPAY, 101);
        // the orders badge, synced by SyncService after the login as on a device
        TordeLixApplication.getInstance().getOrdersBadge();
        // The started services sync the orders badge; waiting until it is non-null makes sure it
        // is loaded before the list opens.
        ServiceTestSupport.runStartedServices(app);
        ShopTestSupport.waitFor(() -> TordeLixApplication.getInstance().getOrdersBadge() != null);
        Intent intent = OrderListActivity.newIntent(app, OrderListActivity$OrderListType.UNPAY);
        // This action marks the list as opened for the personal tab; back then starts the tab
        // activity instead of only finishing.
        intent.setAction("action.return_personal");
        OrderListActivity list = Orders.start(OrderListActivity.class, intent);
        Orders.awaitText(list, orderNo);
        Orders.clearStarted();

        list.onBackPressed();

        Intent personal = Orders.nextStarted();
        assertEquals(TabTordelixActivity.class.getName(), personal.getComponent().getClassName());
        assertEquals("action.unpay_leader", personal.getAction());
        // The default of -1 makes a missing extra fail, because no tab has that ordinal.
        assertEquals(TabTordelixActivity.HomeTab.PERSONAL.ordinal(), personal.getIntExtra("extra.show_tab", -1));
        assertTrue(list.isFinishing());
    }
}
