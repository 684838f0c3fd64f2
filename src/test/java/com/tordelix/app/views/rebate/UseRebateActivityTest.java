/*
 * Robolectric tests of UseRebateActivity, the screen that withdraws rebate, run against the server
 * that ShopTestSupport starts. The wallet test follows the whole path. RebateActivity's extract
 * row starts UseRebateActivity for a result, and that result is handed back to the rebate screen
 * by hand. The test then checks both rebate totals and the wallet balance, each as a change from
 * its earlier value. Other tests cover refusals made before any request (an empty amount, an
 * amount above the limit the intent carries), a server refusal shown as a toast, and the bank-card
 * option swapping fragments to a web page.
 */
package com.tordelix.app.views.rebate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.views.wallet.Money;
import com.tordelix.app.views.wallet.WalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Withdrawing the rebate: to the wallet (and what it refuses), or to a bank card. */
@RunWith(RobolectricTestRunner.class)
public class UseRebateActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void movingRebateToTheWalletRaisesTheWalletAndLowersTheRebate() throws Exception {
        Money.loginWithRebate(app);
        // The wallet balance is read first so that the last assertion can check a change of 0.3
        // rather than an absolute amount.
        double walletBefore = Money.amount(Money.open(new Intent(app, WalletActivity.class), WalletActivity.class),
                R.id.balanceTv);
        final RebateActivity rebate = Money.open(new Intent(app, RebateActivity.class), RebateActivity.class);
        // Both rebate totals are captured before the move; the checks below expect available to
        // fall and withdrawn to rise by the same 0.3.
        final double available = Money.amount(rebate, R.id.tv_availbale_balance);
        final double withdrawn = Money.amount(rebate, R.id.tv_extract_balance);
        Money.click(rebate, R.id.rl_extract);
        // The rebate screen starts UseRebateActivity for a result, so the shadow keeps the intent
        // and request code that receiveResult needs later.
        ShadowActivity.IntentForResult extract = Shadows.shadowOf(rebate).getNextStartedActivityForResult();
        UseRebateActivity use = (UseRebateActivity) ShopTestSupport.start(extract.intent);

        ((EditText) use.findViewById(R.id.edt_sum)).setText("0.3");
        Money.click(use, R.id.btn_extract_rebate_to_wallet);

        // The move completes asynchronously, so the test polls for the confirmation dialog rather
        // than asserting right after the click.
        ShopTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("The rebate is moved to your wallet",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(use).getResultCode());
        // Robolectric does not route the result back by itself; passing RESULT_OK to the rebate
        // screen is what triggers the refresh awaited next.
        Shadows.shadowOf(rebate).receiveResult(extract.intent, Activity.RESULT_OK, null);
        // For example, with 5.00 available the label must reach 4.70; the 0.001 tolerance absorbs
        // double rounding of the parsed text.
        ShopTestSupport.waitFor(() -> Math.abs(Money.amount(rebate, R.id.tv_availbale_balance) - (available - 0.3)) < 0.001);
        assertEquals(withdrawn + 0.3, Money.amount(rebate, R.id.tv_extract_balance), 0.001);
        assertEquals(walletBefore + 0.3, Money.amount(Money.open(new Intent(app, WalletActivity.class),
                WalletActivity.class), R.id.balanceTv), 0.001);
    }

    @Test
    public void anEmptyAmountIsRefusedOnTheSpot() throws Exception {
        Money.loginAs(app, "13980000701");
        // The intent sets the available rebate to 5, so only the empty field can cause the
        // refusal.
        UseRebateActivity use = (UseRebateActivity) ShopTestSupport.start(UseRebateActivity.createIntent(app, 5));

        Money.click(use, R.id.btn_extract_rebate_to_wallet);

        // The error is set synchronously on the click, so no waiting is needed before reading it.
        assertEquals("Enter an amount", ((EditText) use.findViewById(R.id.edt_sum)).getError().toString());
        // Idling 500 ms gives any request time to finish; no dialog and the default
        // RESULT_CANCELED show that nothing was sent.
        ShopTestSupport.idleFor(500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(use).getResultCode());
    }

    @Test
    public void anAmountAboveTheRebateIsRefusedOnTheSpot() throws Exception {
        Money.loginAs(app, "13980000702");
        UseRebateActivity use = (UseRebateActivity) ShopTestSupport.start(UseRebateActivity.createIntent(app, 0.99));
        EditText sum = (EditText) use.findViewById(R.id.edt_sum);
        // The hint comes from the limit in the intent: 0.99 gives "Up to 0.99", and the same text
        // becomes the error once 1 exceeds it.
        assertEquals("Up to 0.99", sum.getHint().toString());

        sum.setText("1");
        Money.click(use, R.id.btn_extract_rebate_to_wallet);

        assertEquals("Up to 0.99", sum.getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theServersRefusalIsShownAndNothingMoves() throws Exception {
        // the screen was opened with a balance the server no longer has
        Money.loginAs(app, "13980000703");
        // The intent claims 5, but the server holds 0.00 for this account, so the refusal comes
        // from the server's reply and not from local checks.
        UseRebateActivity use = (UseRebateActivity) ShopTestSupport.start(UseRebateActivity.createIntent(app, 5));

        ((EditText) use.findViewById(R.id.edt_sum)).setText("2");
        Money.click(use, R.id.btn_extract_rebate_to_wallet);

        // The server's message arrives as a toast, with no dialog and no result set.
        ShopTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You can move at most 0.00", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(use).getResultCode());
        // An exact comparison with tolerance 0 checks that the wallet stayed at zero.
        assertEquals(0, Money.amount(Money.open(new Intent(app, WalletActivity.class), WalletActivity.class),
                R.id.balanceTv), 0);
    }

    @Test
    public void toBankCardShowsTheBankWithdrawalPage() throws Exception {
        // The port of the server that was started gives the web host the app was pointed at.
        String web = "http://127.0.0.1:" + ShopTestSupport.startServerAndPointApp(app).port();
        ShopTestSupport.login("13980000704");
        UseRebateActivity use = (UseRebateActivity) ShopTestSupport.start(UseRebateActivity.createIntent(app, 1));

        // Choosing the bank option hides the wallet fragment and shows ExtractRebateToBankFragment
        // in bankLayout.
        Money.click(use, R.id.rb_extract_to_bank);

        FragmentManager fragments = use.getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.walletLayout).isHidden());
        ExtractRebateToBankFragment bank = (ExtractRebateToBankFragment) fragments.findFragmentById(R.id.bankLayout);
        assertFalse(bank.isHidden());
        WebView page = findWebView(bank.getView());
        assertEquals(web + "/rebate_withdraw/", Shadows.shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Depth-first search of the fragment's view tree that returns the first WebView in child
     * order, or null if there is none, so the test does not depend on how deep the layout nests
     * it.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
