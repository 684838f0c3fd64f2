/*
 * Tests the two checks that come before paying. Each wallet test gives the account 55 in wallet
 * money by refunding a paid order, syncs user info, then opens the cart. It ticks the wallet box,
 * which opens the "verify_wallet_dialog" fragment, and checks the total before and after. The
 * phone-check test logs the seeded account in by password, so checkout first opens the phone check
 * under the tag "dialog". Only the right code lets checkout start the pay screen.
 */
package com.tordelix.app.views.cart;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.NetworkTask;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AddOrderResult;
import com.tordelix.app.net.model.CartDetail;
import com.tordelix.app.net.model.RepayOrderDetail;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.order.OrderResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Verify before paying: the wallet check (views.VerifyWalletFragment) that the cart and the gold
 * cart open when the wallet is switched on, and the phone check (views.VerifyPhoneFragment) that
 * check out asks for when the account's phone was never proved with a code. The replacement
 * server's codes are the phone's last four digits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VerifyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every screen started goes through this holder, so tearDown destroys it.
     */
    private final Carts.StartedScreens started = new Carts.StartedScreens();

    @After
    public void tearDown() {
        started.destroyAll();
    }

    /** A customer with 55 in the wallet and one of the goods in the cart. */
    private TabTordelixActivity cartWithWallet(String phone, int goodsId, String size) throws Exception {
        Carts.startShop(app);
        ShopTestSupport.login(phone);
        Carts.addAddress(phone, "Sun Li");
        Carts.walletFromRefund();
        Carts.syncUserInfo(app);
        Carts.add(goodsId, size, 1);
        TabTordelixActivity cart = started.start(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.CART, false));
        Carts.awaitText(cart, "Pay with wallet (balance 55.00)");
        return cart;
    }

    /**
     * Reads the amount left to pay as displayed, with no currency sign or decimals for whole
     * amounts, such as "69".
     */
    private static String total(Activity cart) {
        return ((TextView) cart.findViewById(R.id.total_price)).getText().toString();
    }

    @Test
    public void walletPaysOnceItsCodeIsVerified() throws Exception {
        // Goods 101 in size M costs 59 plus 10 shipping, so the total starts at 69.
        final TabTordelixActivity cart = cartWithWallet("13960400001", 101, "M");
        assertEquals("69", total(cart));
        cart.findViewById(R.id.check_wallet).performClick();
        Dialog verify = Carts.awaitDialogFragment(cart, "verify_wallet_dialog");
        // The wallet dialog names the account's phone that the code goes to.
        assertTrue(Carts.texts(verify.getWindow().getDecorView()).contains("13960400001"));
        verify.findViewById(R.id.btn_wallet_send_code).performClick();
        ShopTestSupport.waitFor(() -> "The code has been sent".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) verify.findViewById(R.id.et_wallet_code)).setText("0001");
        // The right code is the phone's last four digits: 0001 for this phone.
        verify.findViewById(R.id.btn_wallet_confirm).performClick();
        // 59 and 10 shipping, of which the wallet pays 55
        ShopTestSupport.waitFor(() -> "14".equals(total(cart)));
        // The server's cart also records the 55 the wallet pays.
        CartDetail onServer = ShopTestSupport.call((RequestCallback<CartDetail> cb) -> CartApi.getCartDetail(cb));
        assertEquals(55f, onServer.getCartAllGoods().getPaiedByWallet(), 0.001);
    }

    @Test
    public void anOrderTheWalletPaysWhollyEndsOnTheResult() throws Exception {
        // a dress of 29 and 10 shipping, all of it paid from the wallet
        final TabTordelixActivity cart = cartWithWallet("13960400009", 102, "S");
        cart.findViewById(R.id.check_wallet).performClick();
        Dialog verify = Carts.awaitDialogFragment(cart, "verify_wallet_dialog");
        ((EditText) verify.findViewById(R.id.et_wallet_code)).setText("0009");
        // The code 0009 is this phone's last four digits.
        verify.findViewById(R.id.btn_wallet_confirm).performClick();
        ShopTestSupport.waitFor(() -> "0".equals(total(cart)));

        cart.findViewById(R.id.btn_to_checkout).performClick();
        final Intent[] next = new Intent[1];
        ShopTestSupport.waitFor(() -> (next[0] = Carts.lastStarted(app)) != null);
        final AddOrderResult order = next[0].getParcelableExtra("extra.add_order_result");
        // A wholly wallet-paid order carries no Weixin data; starting the pay screen goes straight
        // to the result, and the server marks the order SUCCESS.
        assertNull(order.getWeixinResult());
        started.start(CartChangePaymethodActivity.class, next[0]);
        Intent result = Carts.lastStarted(app);
        assertEquals(OrderResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(RepayOrderDetail.OrderStatus.SUCCESS, ShopTestSupport.call((RequestCallback<RepayOrderDetail> cb)
                -> OrderApi.checkOrderStatus(order.getOrderNo(), cb)).getOrderStatus());
    }

    @Test
    public void aWrongWalletCodeLeavesTheWalletUnused() throws Exception {
        // The right code here would be 0002, so 9999 fails: a toast reports it, the box is
        // unticked again, and the total stays 69.
        final TabTordelixActivity cart = cartWithWallet("13960400002", 101, "M");
        final CheckBox wallet = (CheckBox) cart.findViewById(R.id.check_wallet);
        wallet.performClick();
        Dialog verify = Carts.awaitDialogFragment(cart, "verify_wallet_dialog");
        ((EditText) verify.findViewById(R.id.et_wallet_code)).setText("9999");
        verify.findViewById(R.id.btn_wallet_confirm).performClick();
        ShopTestSupport.waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        ShopTestSupport.waitFor(() -> !wallet.isChecked());
        assertEquals("69", total(cart));
    }

    @Test
    public void goldCartWalletCheckCancelledLeavesItOff() throws Exception {
        Carts.startShop(app);
        ShopTestSupport.login("13960400003");
        Carts.addAddress("13960400003", "Sun Li");
        Carts.walletFromRefund();
        // The gold cart is started directly here, not through its link; the wallet box opens the
        // same verify dialog, showing this account's phone.
        GoldCartActivity gold = started.start(GoldCartActivity.class, new Intent(app, GoldCartActivity.class));
        Carts.awaitText(gold, "Gold card (one year)");
        final CheckBox wallet = (CheckBox) gold.findViewById(R.id.cart_part_wallet_cb);
        wallet.performClick();
        Dialog verify = Carts.awaitDialogFragment(gold, "verify_wallet_dialog");
        assertTrue(Carts.texts(verify.getWindow().getDecorView()).contains("13960400003"));
        // Cancelling the check unticks the box and leaves the total at the card's full 99.
        verify.findViewById(R.id.btn_wallet_cancel).performClick();
        ShopTestSupport.waitFor(() -> !wallet.isChecked());
        assertEquals("99", ((TextView) gold.findViewById(R.id.cart_sumpay_total)).getText().toString());
    }

    /**
     * The cart asks for the phone check when the account's phone was never proved with a code: the
     * catalogue's seeded account, logged in by password. Check out then goes on once it passes.
     */
    @Test
    public void phoneCheckFromTheCartLetsCheckoutGoOn() throws Exception {
        Carts.startShop(app);
        // The flag is set only on success; the failure and exception callbacks do nothing, so a
        // failed login shows up only as the wait below timing out.
        final boolean[] loggedIn = new boolean[1];
        NetworkTask.login("13800000000", "123456", new NetworkTask.BaseRequestCallback() {
            @Override
            public void onSuccess() {
                loggedIn[0] = true;
            }

            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onException() {
            }
        });
        ShopTestSupport.waitFor(() -> loggedIn[0]);
        // Syncing after the password login gives the app the account's info, which shows the phone
        // was never proved with a code, so checkout will ask for the phone check.
        Carts.syncUserInfo(app);
        Carts.add(101, "M", 1);
        TabTordelixActivity cart = started.start(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.CART, false));
        Carts.awaitText(cart, "Linen wrap dress");
        cart.findViewById(R.id.btn_to_checkout).performClick();
        // Checkout opens the phone check under the "dialog" tag, with the account's phone filled
        // in.
        final Dialog verify = Carts.awaitDialogFragment(cart, "dialog");
        assertEquals("13800000000", ((EditText) verify.findViewById(R.id.et_verify_phone)).getText().toString());
        verify.findViewById(R.id.btn_verify_send_code).performClick();
        ShopTestSupport.waitFor(() -> "The code has been sent".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) verify.findViewById(R.id.et_verify_code)).setText("1234");
        // 1234 is not the last four digits, so the dialog shows its error and no screen is
        // started.
        verify.findViewById(R.id.btn_verify_confirm).performClick();
        final TextView error = (TextView) verify.findViewById(R.id.tv_verify_error);
        ShopTestSupport.waitFor(() -> error.isShown());
        assertEquals("The verification code is wrong", error.getText().toString());
        assertEquals(null, Carts.lastStarted(app));

        ((EditText) verify.findViewById(R.id.et_verify_code)).setText("0000");
        // 0000, the phone's last four digits, passes: the dialog closes and checkout goes on to
        // the pay screen.
        verify.findViewById(R.id.btn_verify_confirm).performClick();
        final Intent[] next = new Intent[1];
        ShopTestSupport.waitFor(() -> (next[0] = Carts.lastStarted(app)) != null);
        assertEquals(CartChangePaymethodActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(!verify.isShowing());
    }
}
