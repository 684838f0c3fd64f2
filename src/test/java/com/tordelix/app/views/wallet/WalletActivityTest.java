/*
 * Robolectric tests open the wallet screen for a logged-in phone through the Money helpers and
 * check its texts and the screens its rows start. The phone change test follows the for-result
 * flow: the wallet starts BindPhoneActivity with the current phone, the test verifies that phone
 * by code, enters and verifies a new one, confirms the dialogs, and returns RESULT_OK so the
 * wallet reloads. Other tests cover a wrong code and a logged-out shopper. The dialog helpers
 * reset the shadow dialog state so each wait sees only the dialog the latest step opened.
 */
package com.tordelix.app.views.wallet;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.views.WebViewActivity;
import com.tordelix.app.views.account.BindPhoneActivity;
import com.tordelix.app.views.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet screen: balances, its links, and binding or changing the phone. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheBalancesAndOpensRecordsWithdrawAndPasswordPages() throws Exception {
        Money.loginAs(app, "13980000201");
        WalletActivity wallet = Money.open(new Intent(app, WalletActivity.class), WalletActivity.class);

        // A new phone has no money yet, so each balance shows 0.
        assertEquals("My wallet\nBalance\n0\nAvailable\n0\nWithdrawn\n0\nWallet records\nWithdraw\nChange phone\n"
                + "Change payment password\n", Money.texts(wallet));
        Money.click(wallet, R.id.layout_wallet_history);
        // Each row's click is checked through the next started intent, so the rows are read back
        // in the order clicked.
        assertEquals(WalletHistoryActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Money.click(wallet, R.id.layout_wallet_extract);
        Intent withdraw = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), withdraw.getComponent().getClassName());
        // The withdraw row opens the web page screen with the withdraw address.
        assertEquals("https://m.shop.example/wallet_withdraw", withdraw.getStringExtra("url"));
        Money.click(wallet, R.id.layout_modify_password);
        assertEquals("https://m.shop.example/wallet_phone_verify?from=modifypwd",
                Shadows.shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void changingThePhoneBindsTheNewOneAndTheWalletFollows() throws Exception {
        Money.loginAs(app, "13980000202");
        WalletActivity wallet = Money.open(new Intent(app, WalletActivity.class), WalletActivity.class);
        Money.click(wallet, R.id.bindPhoneTv);
        // The change row starts the bind screen for a result, with the modify action and the
        // current phone.
        ShadowActivity.IntentForResult change = Shadows.shadowOf(wallet).getNextStartedActivityForResult();
        assertEquals("action.modify_phone", change.intent.getAction());
        assertEquals("13980000202", change.intent.getStringExtra("action.phone"));

        // The bind screen is started from that same intent, so it sees the action and the phone.
        BindPhoneActivity bind = (BindPhoneActivity) ShopTestSupport.start(change.intent);
        verifyWithCode(bind, "0202");
        // A successful check opens a dialog that must be confirmed before the new phone can be
        // entered.
        confirmDialog();
        ((EditText) bind.findViewById(R.id.edt_bind_phone)).setText("13980000212");
        Money.click(bind, R.id.btn_bind_phone_next);
        verifyWithCode(bind, "0212");
        assertEquals("Your phone has been bound.", dialogMessage());
        confirmDialog();
        // The bind screen finishes with RESULT_OK once the new phone is bound.
        assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(bind).getResultCode());

        // The result is handed back to the wallet by hand, as Android would after the bind screen
        // closes.
        Shadows.shadowOf(wallet).receiveResult(change.intent, android.app.Activity.RESULT_OK, null);
        // the wallet loads again; the change link now carries the new phone
        ShopTestSupport.waitFor(() -> {
            // Each try clicks the row again, and the wait ends once the next for-result intent
            // carries the new phone from the reloaded wallet.
            Money.click(wallet, R.id.bindPhoneTv);
            ShadowActivity.IntentForResult next = Shadows.shadowOf(wallet).getNextStartedActivityForResult();
            return next != null && "13980000212".equals(next.intent.getStringExtra("action.phone"));
        });
    }

    @Test
    public void aWrongVerificationCodeIsRefusedAndThePhoneStays() throws Exception {
        Money.loginAs(app, "13980000203");
        WalletActivity wallet = Money.open(new Intent(app, WalletActivity.class), WalletActivity.class);
        Money.click(wallet, R.id.bindPhoneTv);
        BindPhoneActivity bind = (BindPhoneActivity) ShopTestSupport.start(
                Shadows.shadowOf(wallet).getNextStartedActivityForResult().intent);

        verifyWithCode(bind, "1234");

        assertEquals("Wrong verification code", dialogMessage());
        confirmDialog();
        // After a wrong code the screen still asks to verify the current phone.
        assertTrue(Money.texts(bind).contains("first verify your current phone 13980000203"));
    }

    @Test
    public void aLoggedOutShopperIsSentToLogin() throws Exception {
        ShopTestSupport.startServerAndPointApp(app);
        final WalletActivity wallet = org.robolectric.Robolectric.buildActivity(WalletActivity.class,
                new Intent(app, WalletActivity.class)).setup().get();

        // With nobody logged in, the wallet starts the login screen for a result.
        ShopTestSupport.waitFor(() -> Shadows.shadowOf(wallet).peekNextStartedActivityForResult() != null);
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(wallet).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    private static void verifyWithCode(BindPhoneActivity bind, String code) throws Exception {
        // Clearing the shadow dialogs first makes the wait below see only the dialog this
        // verification opens, not one left from an earlier step.
        ShadowAlertDialog.reset();
        ((EditText) bind.findViewById(R.id.edt_bind_phone_code)).setText(code);
        Money.click(bind, R.id.btn_bind_phone_verify);
        ShopTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    private static String dialogMessage() {
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void confirmDialog() {
        // Pressing the positive button confirms the dialog the latest step opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Reset so a later lookup cannot return this closed dialog.
        ShadowAlertDialog.reset();
        // A short idle lets the looper run what the confirm posted.
        ShopTestSupport.idleFor(50);
    }
}
