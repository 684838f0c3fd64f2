/*
 * Checks the rebate rules screen, reached through the title-bar button of the rebate screen, for a
 * user logged in with a phone no other test uses. It matches the start of the text, one rank row
 * in the middle and the end.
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

import static org.junit.Assert.assertTrue;

/** The rebate rules, as reached from the rebate screen's title. */
@RunWith(RobolectricTestRunner.class)
public class RebateRuleActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsThePointAndRebateRulesAndTheRanks() throws Exception {
        Money.loginAs(app, "13980000601");
        RebateActivity rebate = Money.open(new Intent(app, RebateActivity.class), RebateActivity.class);
        Money.click(rebate, R.id.titlebar_right_title);

        // Builds the rules screen from the intent that the title click recorded.
        RebateRuleActivity rules = Money.open(Shadows.shadowOf(app).getNextStartedActivity(), RebateRuleActivity.class);

        String texts = Money.texts(rules);
        // The rank table starts with its header row and the Member rank at 0 points.
        assertTrue(texts, texts.startsWith("Rebate rules\nPoints\nPoints come from completed orders.\n"
                + "Your rank follows your points.\nRank\nPoints\nRebate\nMember\n0\n"));
        // Silver sits at 500 points somewhere in the table.
        assertTrue(texts, texts.contains("\nSilver\n500\n"));
        assertTrue(texts, texts.endsWith("Rebates\nA completed order earns a rebate of your rank's rate.\n"
                + "Rebate can be moved to the wallet at any time.\nWhen rebates are paid\n"
                + "Rebates are credited when an order is complete.\n"));
    }
}
