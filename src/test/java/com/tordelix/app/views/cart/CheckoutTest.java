/*
 * End-to-end checkout tests that run the app's real screens against the shop server that
 * Carts.startShop points it at. Each test follows the same steps. It first creates server state
 * through the app's own API calls (login, address, cart goods, order). It then starts a screen
 * through the shared StartedScreens so tearDown destroys it, acts on views, and waits on screen
 * text, toasts or started intents. It ends by checking the server's order status or detail.
 * Because Carts.lastStarted drains Robolectric's queue of started activities, each test reads the
 * next intent once and keeps it.
 */
package com.tordelix.app.views.cart;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.CartApi$PaymentMethod;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.CartDetail;
import com.tordelix.app.net.model.OrderDetail;
import com.tordelix.app.net.model.RepayOrderDetail;
import com.tordelix.app.ui.PaymentsView2;
import com.tordelix.app.views.ScreenTexts;
import com.tordelix.app.views.WebViewActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.order.OrderListActivity;
import com.tordelix.app.views.order.OrderResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Check out: the order made from the cart (CartApi.addOrder), paid in CartChangePaymethodActivity
 * through ChangePaymethodFragment, and the pay method of an existing order changed in
 * OrderChangePaymethodActivity. The Weixin app is not installed here and the Alipay stand-in answers
 * unpaid, so the screens go on as they do for an unpaid order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CheckoutTest {

    /**
     * Payment method codes as CartApi.addOrder takes them; WEIXIN is also the value the Weixin
     * test waits to see in the server's cart detail.
     */
    private static final int CASH = 0;
    private static final int ALIPAY = 1;
    private static final int WEIXIN = 4;
    private static final int ALIPAY_WALLET = 6;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Carts.StartedScreens started = new Carts.StartedScreens();

    @After
    public void tearDown() {
        started.destroyAll();
    }

    /** A new customer with an address and one goods in the cart. */
    private void customerWithGoods(String phone) throws Exception {
        // The shop must be started before login and the address and cart calls, since all of them
        // are requests to that server.
        Carts.startShop(app);
        ShopTestSupport.login(phone);
        Carts.addAddress(phone, "Chen Jie");
        Carts.add(101, "M", 1);
    }

    /**
     * Asks the server for the order's payment status; tests use it to confirm what a screen did:
     * FAIL after an unpaid attempt, SUCCESS after cash or a fully covered order.
     */
    private static RepayOrderDetail status(final String orderNo) throws Exception {
        return ShopTestSupport.call((RequestCallback<RepayOrderDetail> cb) -> OrderApi.checkOrderStatus(orderNo, cb));
    }

    /**
     * Builds the pay screen's intent from the order result, adds the change-paymethod action, and
     * starts the screen through started; its onCreate work runs during start, so intents it fires
     * can be read right after.
     */
    private CartChangePaymethodActivity payScreen(AddOrderResult result) {
        Intent intent = CartChangePaymethodActivity.createIntent(app, result);
        intent.setAction("action.change_paymethod");
        return started.start(CartChangePaymethodActivity.class, intent);
    }

    @Test
    public void cartOrderPaidByWeixinWithoutTheAppStaysUnpaidAndWaitsInMyOrders() throws Exception {
        customerWithGoods("13960200001");
        TabTordelixActivity cart = started.start(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.CART, false));
        Carts.awaitText(cart, "Weixin pay");
        ((PaymentsView2) cart.findViewById(R.id.paymentsView)).getChildAt(2).performClick();
        // The choice reaches the server asynchronously, so this polls getCartDetail until the
        // method reads 4 rather than checking once.
        ShopTestSupport.waitFor(() -> Integer.valueOf(WEIXIN).equals(ShopTestSupport.call((RequestCallback<CartDetail> cb)
                -> CartApi.getCartDetail(cb)).getCartAllGoods().getPaymentMethod()));
        cart.findViewById(R.id.btn_to_checkout).performClick();
        // A one-slot array lets the lambda store the intent it found; the value must be kept
        // because a second lastStarted call would return null once the queue is drained.
        final Intent[] next = new Intent[1];
        ShopTestSupport.waitFor(() -> (next[0] = Carts.lastStarted(app)) != null);
        Intent payIntent = next[0];
        assertEquals(CartChangePaymethodActivity.class.getName(), payIntent.getComponent().getClassName());
        // The order the cart created travels to the pay screen as a parcelable extra; a Weixin
        // order must carry a prepay id.
        AddOrderResult order = payIntent.getParcelableExtra("extra.add_order_result");
        assertEquals(CartApi$PaymentMethod.WEIXIN, order.getPaymentMethod());
        assertNotNull(order.getWeixinResult().getPrepayId());

        // Starting the pay screen with the app's own intent runs the Weixin attempt at once, which
        // is why the toast can be checked on the next line.
        CartChangePaymethodActivity pay = started.start(CartChangePaymethodActivity.class, payIntent);
        assertEquals("Weixin is not installed", ShadowToast.getTextOfLatestToast());
        // the failed payment leaves the choice of methods, with the reason
        Carts.awaitText(pay, pay.getString(R.string.change_paymethod_failed));
        Carts.awaitText(pay, "Alipay wallet");
        // The server records the unpaid attempt as FAIL.
        assertEquals(RepayOrderDetail.OrderStatus.FAIL, status(order.getOrderNo()).getOrderStatus());

        // Backing out of an unpaid order raises a dialog saying how long the order is held; the
        // pattern accepts 29 or 30 minutes so the check does not depend on exact elapsed time.
        pay.onBackPressed();
        Dialog keep = Carts.awaitDialog();
        assertTrue(Carts.texts(keep.getWindow().getDecorView()).matches("(?s).*kept for you for (29|30) more minutes.*"));
        // Confirming the dialog sends the buyer to the order list, opened on the UNPAY tab with
        // the return-personal action.
        Carts.clickPositive(keep);
        Intent orders = Carts.lastStarted(app);
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("UNPAY", orders.getStringExtra("extra.selected_type"));
        assertEquals("action.return_personal", orders.getAction());
    }

    @Test
    public void alipayPaysOnTheOrderPage() throws Exception {
        customerWithGoods("13960200002");
        AddOrderResult order = Carts.order(ALIPAY);
        // An Alipay order has no Weixin data; its pay screen opens a web page instead, whose url
        // must end with this order's order-info path and number.
        assertNull(order.getWeixinResult());
        payScreen(order);
        Intent web = Carts.lastStarted(app);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("/order_info?order_no=" + order.getOrderNo()));
    }

    @Test
    public void alipayWalletStandInAnswersUnpaidAndTheMethodsComeBack() throws Exception {
        customerWithGoods("13960200003");
        AddOrderResult order = Carts.order(ALIPAY_WALLET);
        // An Alipay wallet order has an empty order-info url and is paid through the signing data
        // in getAlipayResult rather than a web page.
        assertEquals("", order.getOrderInfoUrl());
        assertNotNull(order.getAlipayResult().getRsaPrivate());
        // The screen is built here rather than through payScreen because the test needs the
        // controller to pause and resume it; adding it to started still lets tearDown destroy it.
        ActivityController<CartChangePaymethodActivity> c = Robolectric.buildActivity(CartChangePaymethodActivity.class,
                CartChangePaymethodActivity.createIntent(app, order).setAction("action.change_paymethod")).setup();
        started.add(c);
        // the order info is signed and handed to the Alipay SDK, whose stand-in answers cancelled
        ShopTestSupport.waitFor(() -> "cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // the Alipay screen covered this one; back on it, the methods are offered again
        c.pause().resume();
        // After the resume, the screen shows the failure text and offers the methods again, and
        // the server status is FAIL.
        Carts.awaitText(c.get(), c.get().getString(R.string.change_paymethod_failed));
        assertEquals(RepayOrderDetail.OrderStatus.FAIL, status(order.getOrderNo()).getOrderStatus());
    }

    @Test
    public void cashOnDeliveryGoesStraightToTheResult() throws Exception {
        customerWithGoods("13960200004");
        // Cash on delivery needs no payment step: starting the pay screen goes straight to
        // OrderResultActivity with the order number and finishes the pay screen, and the server
        // marks the order SUCCESS.
        AddOrderResult order = Carts.order(CASH);
        CartChangePaymethodActivity pay = payScreen(order);
        Intent result = Carts.lastStarted(app);
        assertEquals(OrderResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(order.getOrderNo(), result.getStringExtra("extra.orderNo"));
        assertTrue(pay.isFinishing());
        assertEquals(RepayOrderDetail.OrderStatus.SUCCESS, status(order.getOrderNo()).getOrderStatus());
    }

    @Test
    public void standAloneCartChecksOutAndCloses() throws Exception {
        customerWithGoods("13960200005");
        // The stand-alone cart shows the receiver and phone once the saved address has loaded;
        // waiting for that line ensures checkout runs with an address.
        CartActivity cart = started.start(CartActivity.class, new Intent(app, CartActivity.class));
        Carts.awaitText(cart, "Chen Jie 13960200005");
        cart.findViewById(R.id.a_fragment_view_cart_submit_bt_text).performClick();
        final Intent[] next = new Intent[1];
        ShopTestSupport.waitFor(() -> (next[0] = Carts.lastStarted(app)) != null);
        assertEquals(CartChangePaymethodActivity.class.getName(), next[0].getComponent().getClassName());
        // Checking out from this cart starts the pay screen and finishes the cart itself.
        assertTrue(cart.isFinishing());
    }

    @Test
    public void anUnpaidOrderIsPaidWithAnotherMethod() throws Exception {
        customerWithGoods("13960200006");
        // The order is left unpaid with the Alipay wallet method; the change screen shows the time
        // left and a total of 69 (59 for goods 101 in size M plus 10 shipping), with that method
        // preselected.
        AddOrderResult order = Carts.order(ALIPAY_WALLET);
        OrderChangePaymethodActivity change = started.start(OrderChangePaymethodActivity.class,
                OrderChangePaymethodActivity.createIntent(app, order.getOrderNo()));
        Carts.awaitText(change, "Time left to pay");
        assertTrue(Carts.texts(change).contains("69"));
        PaymentsView2 methods = (PaymentsView2) change.findViewById(R.id.paymentView);
        assertEquals(ALIPAY_WALLET, methods.getCheckedPaymentDetail().getPayment());

        // Picks the first offered method and pays; the test expects this to end on the result
        // screen with the order marked SUCCESS, as the cash test does.
        methods.getChildAt(0).performClick();
        change.findViewById(R.id.btn_buy).performClick();
        final Intent[] next = new Intent[1];
        ShopTestSupport.waitFor(() -> (next[0] = Carts.lastStarted(app)) != null);
        assertEquals(OrderResultActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(RepayOrderDetail.OrderStatus.SUCCESS, status(order.getOrderNo()).getOrderStatus());
    }

    @Test
    public void anOrderTheServerDoesNotKnowCannotBePaid() throws Exception {
        // No goods or orders exist for this account, so the made-up order number is unknown to the
        // server.
        Carts.startShop(app);
        ShopTestSupport.login("13960200007");
        OrderChangePaymethodActivity change = started.start(OrderChangePaymethodActivity.class,
                OrderChangePaymethodActivity.createIntent(app, "20260101999"));
        // The screen shows its load-error text and the server's message appears as a toast.
        Carts.awaitText(change, change.getString(R.string.text_load_error));
        assertEquals("No such order", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestChecksOutWithTheAddressFormAndADeliveryTime() throws Exception {
        // No login: the cart runs as a guest and shows the login footer, with an address form in
        // place of a saved address.
        Carts.startShop(app);
        Carts.add(302, "100", 1);
        TabTordelixActivity cart = started.start(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.CART, false));
        Carts.awaitText(cart, "Dino pyjamas");
        assertTrue(Carts.texts(cart).contains(cart.getString(R.string.cart_foot_login)));

        // The delivery-time dialog lists options; the third reads "Working days only" on screen,
        // and the server later stores it as "Working days".
        cart.findViewById(R.id.text_delivery_time).performClick();
        ListView times = ScreenTexts.first(Carts.awaitDialog().getWindow().getDecorView(), ListView.class);
        times.performItemClick(times.getChildAt(2), 2, 2);
        ShopTestSupport.idleFor(100);
        assertEquals("Working days only", ((TextView) cart.findViewById(R.id.text_delivery_time)).getText().toString());

        ((EditText) cart.findViewById(R.id.edit_name)).setText("Guest Buyer");
        ((EditText) cart.findViewById(R.id.edit_phone)).setText("13960200008");
        ((EditText) cart.findViewById(R.id.edit_detail)).setText("9 Garden Road");
        // The area picker runs in four levels, each a new list in the same "dialog" fragment;
        // pickArea waits for that fragment, taps the name and idles before the next level.
        cart.findViewById(R.id.select_area).performClick();
        Carts.pickArea(cart, "Beijing");
        Carts.pickArea(cart, "Beijing City");
        Carts.pickArea(cart, "Chaoyang");
        Carts.pickArea(cart, "Sanlitun Street");
        // The chosen levels are joined with hyphens in the form's area field.
        assertEquals("Beijing-Beijing City-Chaoyang-Sanlitun Street",
                ((TextView) cart.findViewById(R.id.select_area)).getText().toString());
        cart.findViewById(R.id.btn_to_checkout).performClick();
        final Intent[] next = new Intent[1];
        ShopTestSupport.waitFor(() -> (next[0] = Carts.lastStarted(app)) != null);
        assertEquals(CartChangePaymethodActivity.class.getName(), next[0].getComponent().getClassName());

        // the phone became the buyer's account, and the order holds the form's address and time
        final AddOrderResult order = next[0].getParcelableExtra("extra.add_order_result");
        // Fetches the new order's detail to prove the form's receiver and the chosen delivery time
        // reached the server.
        OrderDetail detail = ShopTestSupport.call((RequestCallback<OrderDetail> cb) -> OrderApi.getOrderDetail(order.getOrderNo(), cb));
        assertEquals("Guest Buyer", detail.getReceiverName());
        assertEquals("Working days", detail.getDeliveryTime());
    }
}
