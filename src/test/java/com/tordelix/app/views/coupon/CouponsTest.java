/*
 * Robolectric tests that drive the coupon list, gift-code redemption and checkout coupon picker
 * against a shop started by Carts.startShop, with each test logging in under its own phone number.
 * Screens go through `started`, so tearDown destroys them all after every test. Robolectric
 * records an activity that asks for a result instead of opening it, so the tests read that intent,
 * start the screen themselves and hand its result back with receiveResult. CouponApi calls made
 * through ShopTestSupport.call check the server's state directly or set it up before the screens
 * are used.
 */
package com.tordelix.app.views.coupon;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.CouponApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.Coupon;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.views.cart.Carts;
import com.tordelix.app.views.home.TabTordelixActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Coupons: the list (CouponListActivity), redeeming a gift code, and picking one at checkout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CouponsTest {

    /**
     * Robolectric's application, used to build the intents for screens started here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keeps every screen a test starts so that tearDown can destroy them together.
     */
    private final Carts.StartedScreens started = new Carts.StartedScreens();

    @After
    public void tearDown() {
        started.destroyAll();
    }

    /**
     * Types the code and clicks redeem in one step; the server answers asynchronously, so callers
     * must wait for the outcome afterwards.
     */
    private static void redeemInForm(RedeemCouponActivity redeem, String code) {
        ((EditText) redeem.findViewById(R.id.et_coupon_code)).setText(code);
        redeem.findViewById(R.id.btn_coupon_redeem).performClick();
    }

    @Test
    public void couponListShowsTheCouponsAndAGiftCodeAddsOne() throws Exception {
        Carts.startShop(app);
        ShopTestSupport.login("13960500001");
        CouponListActivity list = started.start(CouponListActivity.class, new Intent(app, CouponListActivity.class));
        Carts.awaitText(list, "From: Welcome gift");
        assertTrue(Carts.texts(list).contains("Note: 10 off orders from 99"));

        Carts.clickText(list, "Redeem");
        // Clicking Redeem only records the intent for result, which is then started by hand.
        ShadowActivity.IntentForResult forResult = Shadows.shadowOf(list).getNextStartedActivityForResult();
        assertEquals(RedeemCouponActivity.class.getName(), forResult.intent.getComponent().getClassName());
        RedeemCouponActivity redeem = started.start(RedeemCouponActivity.class, forResult.intent);
        redeemInForm(redeem, "FREE5");
        // The redeem screen finishes only once the server has accepted the code.
        ShopTestSupport.waitFor(redeem::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(redeem).getResultCode());
        assertEquals("The coupon is yours", ShadowToast.getTextOfLatestToast());

        // Reads the server rather than the list screen: after FREE5 the account holds two
        // available coupons, and the new one, worth 5.00, is at index 1.
        Coupon[] available = ShopTestSupport.call((RequestCallback<Coupon[]> cb)
                -> CouponApi.getCoupons(CouponListActivity$CouponType.AVAILABLE, cb));
        assertEquals(2, available.length);
        assertEquals("5.00", available[1].getAmount());
    }

    @Test
    public void aGiftCodeTheServerRefusesShowsItsMessage() throws Exception {
        Carts.startShop(app);
        ShopTestSupport.login("13960500002");
        RedeemCouponActivity redeem = started.start(RedeemCouponActivity.class, new Intent(app, RedeemCouponActivity.class));
        // Looked up before submitting so the wait conditions can poll the same view.
        final TextView error = (TextView) redeem.findViewById(R.id.tv_redeem_error);
        redeemInForm(redeem, "NOPE");
        ShopTestSupport.waitFor(() -> error.isShown());
        assertEquals("This gift code is not valid", error.getText().toString());

        // Redeems FREE5 directly through the API, so the form's second attempt meets a code that
        // is already used.
        ShopTestSupport.call((RequestCallback<EmptyResult> cb) -> CouponApi.redeemCoupon("FREE5", cb));
        redeemInForm(redeem, "FREE5");
        ShopTestSupport.waitFor(() -> "This gift code has been used".equals(error.getText().toString()));
        // A refused code keeps the form open for another try.
        assertTrue(!redeem.isFinishing());
    }

    @Test
    public void theCouponPickedAtCheckoutIsTheCartsCoupon() throws Exception {
        Carts.startShop(app);
        ShopTestSupport.login("13960500003");
        Carts.addAddress("13960500003", "Zhou Yu");
        // With FREE5 redeemed, the cart has both a 10-off and a 5-off coupon to choose from.
        ShopTestSupport.call((RequestCallback<EmptyResult> cb) -> CouponApi.redeemCoupon("FREE5", cb));
        Carts.add(101, "M", 2);
        TabTordelixActivity cart = started.start(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.CART, false));
        // the best coupon is used until another is picked
        Carts.awaitText(cart, "Coupon: -10");

        UseCouponActivity use = openCouponPicker(cart);
        Carts.awaitText(use, "Note: 5 off any order");
        ListView coupons = (ListView) use.findViewById(R.id.lv_use_coupon);
        // Row 1 is picked; the cart then shows -5, so its total is 113, five less than the 118 it
        // shows with no coupon.
        coupons.performItemClick(coupons.getChildAt(1), 1, 1);
        ShopTestSupport.waitFor(use::isFinishing);
        // The picker's own intent stands in for the request intent when its result is passed back
        // to the cart.
        Shadows.shadowOf(cart).receiveResult(use.getIntent(), Shadows.shadowOf(use).getResultCode(), null);
        Carts.awaitText(cart, "Coupon: -5");
        assertEquals("113", ((TextView) cart.findViewById(R.id.total_price)).getText().toString());

        use = openCouponPicker(cart);
        Carts.awaitText(use, "Note: 5 off any order");
        // "Not use" drops the coupon, so the total goes back to the full 118.
        use.findViewById(R.id.btn_coupon_not_use).performClick();
        ShopTestSupport.waitFor(use::isFinishing);
        Shadows.shadowOf(cart).receiveResult(use.getIntent(), Shadows.shadowOf(use).getResultCode(), null);
        Carts.awaitText(cart, "Choose a coupon");
        assertEquals("118", ((TextView) cart.findViewById(R.id.total_price)).getText().toString());
    }

    /** The cart's coupon row opens the picker. */
    private UseCouponActivity openCouponPicker(TabTordelixActivity cart) {
        // Clicks the coupon row when it is shown, otherwise the select-coupon text.
        View row = cart.findViewById(R.id.refund_coupon_layout).isShown()
                ? cart.findViewById(R.id.refund_coupon_layout) : cart.findViewById(R.id.text_select_coupon);
        row.performClick();
        Intent intent = Shadows.shadowOf(cart).getNextStartedActivityForResult().intent;
        assertEquals(UseCouponActivity.class.getName(), intent.getComponent().getClassName());
        return started.start(UseCouponActivity.class, intent);
    }
}
