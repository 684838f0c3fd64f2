/*
 * Tests the daily sign-in screen against the test server. Each test logs in a fresh phone and
 * opens the screen, then waits for the zero-coin balance line that marks it as loaded. Results are
 * checked both on screen and on the server, which is read back with a separate SignApi call. The
 * tests cover signing once and signing when the server has already recorded today's sign-in. They
 * also cover toggling the reminder.
 */
package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.SignApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.SignStatistics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The daily sign-in: calendar, sign button, reward dialog, reminder switch. */
@RunWith(RobolectricTestRunner.class)
public class SignStatisticsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShopTestSupport.startServerAndPointApp(app);
    }

    /** The screen as the personal tab opens it for a logged-in user, loaded. */
    private Activity openSign(String phone) throws Exception {
        ShopTestSupport.login(phone);
        // The sign screen is the target of a login intent, and since the user is already logged in
        // the test expects the sign content to load.
        Activity sign = ShopTestSupport.start(
                LoginActivity.createIntent(app, new Intent(app, SignStatisticsActivity.class)));
        ShopTestSupport.waitFor(() -> Accounts.texts(sign).contains("You have 0 coins (10 coins = ¥0.1)\n"));
        return sign;
    }

    private static SignStatistics serverStatistics() throws Exception {
        // Asks the server directly, through ShopTestSupport.call, so assertions check what was
        // stored rather than what the screen shows.
        return ShopTestSupport.call((RequestCallback<SignStatistics> cb) -> SignApi.getSignStatistics(cb));
    }

    /** The calendar cell of today, as the grid's adapter draws it. */
    private static View todayCell(Activity sign) {
        GridView grid = (GridView) sign.findViewById(R.id.gvCalendar);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The grid starts on Sunday with one blank cell for each weekday before the 1st, so
        // today's index is the number of blanks plus today minus one. For example, if the 1st is a
        // Wednesday (DAY_OF_WEEK 4), there are 3 blanks and the 10th is at 3 + 9 = 12.
        int position = first.get(Calendar.DAY_OF_WEEK) - 1 + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        // Asking the adapter for a new view with no convertView draws the cell from its data, so
        // the cell can be read even if the grid has not laid it out.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void signingRewardsCoinsAndMarksTodayInTheCalendar() throws Exception {
        Activity sign = openSign("13940000901");
        Accounts.click(sign, R.id.signBtn);

        Accounts.awaitDialog("You got 5 coins! You have 5 coins now.");
        // Signing adds 5 coins to the zero balance, and the balance line updates to match the
        // reward dialog.
        ShopTestSupport.waitFor(() -> Accounts.texts(sign).contains("You have 5 coins (10 coins = ¥0.1)\n"));
        assertEquals("1", ((TextView) sign.findViewById(R.id.signDaysTv)).getText().toString());
        // Today's cell in the calendar shows the coins earned today.
        assertEquals("+5", ((TextView) todayCell(sign).findViewById(R.id.tv_coin_num)).getText().toString());
        assertTrue(serverStatistics().isSignToday());
    }

    @Test
    public void signingAgainOnAnOlderScreenShowsTheServersAlreadySignedAnswer() throws Exception {
        Activity sign = openSign("13940000902");
        // signed meanwhile elsewhere (the task center signs through the same API)
        ShopTestSupport.call((RequestCallback<Integer> cb) -> SignApi.sign(cb));
        // The screen still shows today as not signed, so tapping the button sends a second sign
        // request that the server refuses.
        Accounts.click(sign, R.id.signBtn);

        Accounts.awaitDialog("You have signed in today");
        // The refused second sign-in leaves the balance at the 5 coins from the first.
        assertEquals(5, serverStatistics().getCoin());
    }

    @Test
    public void theReminderSwitchIsKeptByTheServer() throws Exception {
        Activity sign = openSign("13940000903");
        CheckBox remind = (CheckBox) sign.findViewById(R.id.cbRemind);
        // The starting state is read first, because the test only expects the server to hold the
        // opposite value after one click.
        boolean before = remind.isChecked();
        remind.performClick();

        Accounts.awaitToast(app.getString(R.string.message_sendRemindSuccess));
        assertEquals(!before, serverStatistics().isRemind());
    }
}
