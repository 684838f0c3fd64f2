/*
 * Walks a fresh install from the launcher: the guide is shown and entered from its last page, then
 * one interest is chosen and confirmed, and the next screen must be the tab screen. The state this
 * first run leaves behind makes a second launch go straight to the tab screen, so the steps have
 * to run in this order inside one test. The second test builds the interest screen directly and
 * checks that confirming with nothing chosen shows a prompt and starts nothing.
 */
package com.tordelix.app.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.android.volley.RequestQueue;
import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.views.account.InterestLeadActivity;
import com.tordelix.app.views.home.TabTordelixActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** First run: the guide, then the interest grid, then the tab screen; a second start skips both. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
    }

    private Intent launch() throws Exception {
        return Launcher.launch(app);
    }

    @Test
    public void guideThenInterestsThenTabsAndASecondStartSkipsBoth() throws Exception {
        // the guide fetches the interests to choose from while it is shown
        final boolean[] fetched = new boolean[1];
        // The |= keeps the flag set once the interest request has finished, so later requests
        // cannot clear it.
        RequestQueue.RequestFinishedListener<Object> listener = request -> {
            fetched[0] |= request.getUrl().contains("/api/interest?");
        };
        RequestQueue queue = VolleyHelp.getInstance(app).getRequestQueue();
        queue.addRequestFinishedListener(listener);
        Activity guide;
        try {
            guide = ShopTestSupport.start(launch());
            ShopTestSupport.waitFor(() -> fetched[0]);
        } finally {
            // Removed in finally so the listener stops recording after the guide's fetch, even
            // when the wait fails.
            queue.removeRequestFinishedListener(listener);
        }
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        // Idling lets the pager settle on the new page before the buttons are inspected.
        ShopTestSupport.idleFor(100);
        // the enter button of the last page
        View enter = null;
        // Each page has its own btn_enter; the loop keeps the last visible one, and if none is
        // visible enter stays null and the click throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btn_enter);
            if (button.getVisibility() == View.VISIBLE) {
                enter = button;
            }
        }
        enter.performClick();

        Intent leadIntent = ShopTestSupport.awaitNextActivity(app);
        InterestLeadActivity lead = (InterestLeadActivity) ShopTestSupport.start(leadIntent);
        GridView grid = (GridView) lead.findViewById(R.id.gvInterests);
        // These four interests are what the local server answered to the fetch that the guide
        // made.
        assertEquals(Arrays.asList("Women", "Men", "Kids", "Home"), Arrays.asList(
                grid.getAdapter().getItem(0), grid.getAdapter().getItem(1),
                grid.getAdapter().getItem(2), grid.getAdapter().getItem(3)));
        // Selects the second item, "Men", passing 1 as both position and id.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // id_00d3 is clicked as the done button here and in the test below.
        lead.findViewById(R.id.id_00d3).performClick();

        Intent tabs = ShopTestSupport.awaitNextActivity(app);
        assertEquals(TabTordelixActivity.class.getName(), tabs.getComponent().getClassName());

        // a second start goes straight to the tab screen
        assertEquals(TabTordelixActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void doneWithNothingChosenAsksForOneAndStays() throws Exception {
        Intent intent = new Intent(app, InterestLeadActivity.class);
        // This extra is the intent that the interest screen is given to go on to, here the home
        // tab.
        intent.putExtra("extra.interest_next_intent", TabTordelixActivity.createIntent(app,
                TabTordelixActivity.HomeTab.HOME, false));
        // setup() runs create, start and resume, so the screen is live before the click.
        Activity lead = Robolectric.buildActivity(InterestLeadActivity.class, intent).setup().get();

        lead.findViewById(R.id.id_00d3).performClick();
        // The idle gives time for both the toast and any activity start before either is checked.
        ShopTestSupport.idleFor(500);

        assertEquals(app.getString(R.string.interest_lead_0129), ShadowToast.getTextOfLatestToast());
        // Null means no screen was started since the activity was built.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
