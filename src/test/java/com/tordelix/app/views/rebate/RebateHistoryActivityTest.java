/*
 * Checks that the rebate records screen, opened by clicking the detail row of the rebate screen,
 * lists the order's 0.99 rebate under this month.
 */
package com.tordelix.app.views.rebate;

import android.app.Application;
import android.content.Intent;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.views.wallet.Money;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertTrue;

/** The rebate records, as reached from the rebate screen. */
@RunWith(RobolectricTestRunner.class)
public class RebateHistoryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theOrdersRebateIsListedUnderThisMonth() throws Exception {
        Money.loginWithRebate(app);
        RebateActivity rebate = Money.open(new Intent(app, RebateActivity.class), RebateActivity.class);
        Money.click(rebate, R.id.rl_detail);

        // Builds the records screen from the intent that the click recorded on the application.
        RebateHistoryActivity history = Money.open(Shadows.shadowOf(app).getNextStartedActivity(),
                RebateHistoryActivity.class);

        String texts = Money.texts(history);
        assertTrue(texts, texts.startsWith("Rebate records\nThis month\n"));
        // (?s) lets .* cross lines; the entry must be an order number, a yyyy-MM-dd HH:mm:ss time,
        // +0.99 and Balance 0.99 on consecutive lines.
        assertTrue(texts, texts.matches("(?s).*\nOrder \\d+\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n\\+0\\.99\nBalance 0\\.99\n.*"));
    }
}
