/*
 * Checks the rebate screen for a user who has a rebate and for one who has none, using the wallet
 * Money helper to log in and to open and read screens. The first test waits for the month group,
 * checks that the balances add up and checks that each entry point starts the expected screen. The
 * second test pins the whole screen text of an account with no rebate.
 */
package com.tordelix.app.views.rebate;

import android.app.Application;
import android.content.Intent;

import com.tordelix.app.R;
import com.tordelix.app.views.wallet.Money;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rebate screen: overview, the history grouped by month, and its links. */
@RunWith(RobolectricTestRunner.class)
public class RebateActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheOverviewAndThisMonthsRebateAndOpensItsPages() throws Exception {
        Money.loginWithRebate(app);
        final RebateActivity rebate = Money.open(new Intent(app, RebateActivity.class), RebateActivity.class);
        // Money.relayout runs on each poll before the texts are read, until the month group
        // appears.
        com.tordelix.app.ShopTestSupport.waitFor(() -> {
            Money.relayout(rebate);
            return Money.texts(rebate).contains("This month");
        });

        // what can be moved and what was moved add up to the 0.99 earned
        double available = Money.amount(rebate, R.id.tv_availbale_balance);
        // Available plus withdrawn must equal 0.99 within 0.001, for example 0.99 + 0 or 0.49 +
        // 0.50, whichever split the account has.
        assertEquals(0.99, available + Money.amount(rebate, R.id.tv_extract_balance), 0.001);
        String texts = Money.texts(rebate);
        assertTrue(texts, texts.contains("Total\n0.99\n"));
        // the month group: its total, then the order's rebate: balance after it, rate, amount
        assertTrue(texts, texts.contains("This month\nCredited 0.99\nBalance:\n0.99\nRate:\n1%\n0.99\n"));

        // The records and rules screens are plain starts, read from the application, while the
        // withdraw screen is started for a result and read from the activity's shadow.
        Money.click(rebate, R.id.rl_detail);
        assertEquals(RebateHistoryActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Money.click(rebate, R.id.rl_extract);
        Intent extract = Shadows.shadowOf(rebate).getNextStartedActivityForResult().intent;
        assertEquals(UseRebateActivity.class.getName(), extract.getComponent().getClassName());
        // The withdraw screen receives the available balance read above; the -1 default fails if
        // the extra is missing.
        assertEquals(available, extract.getDoubleExtra("extra.avail_balance", -1), 0.001);
        Money.click(rebate, R.id.titlebar_right_title);
        assertEquals(RebateRuleActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShopperWithoutRebateSeesHowToEarnOne() throws Exception {
        Money.loginAs(app, "13980000501");

        RebateActivity rebate = Money.open(new Intent(app, RebateActivity.class), RebateActivity.class);

        com.tordelix.app.ShopTestSupport.waitFor(() -> Money.texts(rebate).contains("Complete an order to earn a rebate."));
        // The full text of an account with no rebate: every amount is 0, and the hint stands where
        // a month group would be.
        assertEquals("Rebate\nRules\nAvailable rebate\n0\nTotal\n0\nWithdrawn\n0\nRebate records\nWithdraw rebate\n"
                + "Complete an order to earn a rebate.\n", Money.texts(rebate));
    }
}
