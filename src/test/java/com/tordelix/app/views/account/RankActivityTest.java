/*
 * Checks the rank screen that opens from the profile's rank row for a user with no points. The
 * test expects the points still needed for the next rank and the rules table.
 */
package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertTrue;

/** The rank screen reached from the profile. */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    @Test
    public void showsThePointsStillNeededForTheNextRankAndTheRules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        ShopTestSupport.login("13940000501");
        Activity profile = ShopTestSupport.start(new Intent(app, UserInfoActivity.class));
        // The rank row only becomes visible once the profile has loaded, so tapping it earlier
        // would do nothing.
        ShopTestSupport.waitFor(() -> profile.findViewById(R.id.layout_rank).isShown());
        Accounts.click(profile, R.id.layout_rank);
        // Robolectric records the intent instead of starting the screen, so the test starts it by
        // hand.
        Activity rank = ShopTestSupport.start(Shadows.shadowOf(app).getNextStartedActivity());

        // With 0 points and Silver at 500, the screen shows the difference of 500; the rules list
        // each rank's name and threshold on separate lines.
        ShopTestSupport.waitFor(() -> Accounts.texts(rank).contains("0 points, 500 more to reach Silver\n"));
        String texts = Accounts.texts(rank);
        assertTrue(texts, texts.contains("Gold\n2000\n"));
    }
}
