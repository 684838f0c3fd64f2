/*
 * Exercises the tab screen against the local server. setUp marks the guide shown and the interests
 * chosen, so a launcher start passes straight to the tab screen; other tests build
 * TabTordelixActivity directly with an intent naming the tab to show. Content loads
 * asynchronously, so tests poll with waitFor until an adapter or view has data, then assert on
 * adapters, started intents and toasts. Preferences and logins are set before the screen is built
 * so its first load sees them.
 */
package com.tordelix.app.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderExpandableListView;
import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.model.Product;
import com.tordelix.app.net.model.TodayActivityResult;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.views.GuideActivity;
import com.tordelix.app.views.ScreenTexts;
import com.tordelix.app.views.about.SettingSupportActivity;
import com.tordelix.app.views.account.LoginActivity;
import com.tordelix.app.views.developer.DeveloperSettingsActivity;
import com.tordelix.app.views.goods.ActivityGoods;
import com.tordelix.app.views.goods.GoodsDetailActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.home.TabTordelixActivity.HomeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main tab screen and its four tabs, on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        // Without these two marks a launch would go on to the guide or the interest screen instead
        // of the tabs.
        GuideActivity.markGuideShown(app);
        ConfigHelp.getInstance(app).putBoolean("config.interest_leaded", true);
    }

    /** A returning user's start: the launcher splash passes to the tab screen it names. */
    private TabTordelixActivity startFromLauncher() throws Exception {
        // The cast fails if the splash went anywhere but the tab screen.
        return (TabTordelixActivity) ShopTestSupport.start(Launcher.launch(app));
    }

    /**
     * The Today list sits inside a pull-to-refresh wrapper; getRefreshableView returns the
     * ExpandableListView itself.
     */
    private static ExpandableListView todayList(TabTordelixActivity activity) {
        return ((PullToRefreshPinnedHeaderExpandableListView) activity.findViewById(R.id.pullToRefreshList))
                .getRefreshableView();
    }

    /**
     * Assumes that every child is a TextView; it is used on the tab strip's first child, which
     * holds one title per tab.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void homeTabShowsBannersSalesByCategoryAndRecentOrders() throws Exception {
        TabTordelixActivity activity = startFromLauncher();
        final ExpandableListView list = todayList(activity);
        // The sales arrive after the screen is up, so the test waits for at least one group before
        // reading the adapter.
        ShopTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);

        ExpandableListAdapter sales = list.getExpandableListAdapter();
        List<String> groups = new ArrayList<String>();
        for (int i = 0; i < sales.getGroupCount(); i++) {
            groups.add((String) sales.getGroup(i));
        }
        // Groups are the sale categories, and child (0, 0) is the first sale of the first group,
        // Women.
        assertEquals(Arrays.asList("Women", "Men", "Kids", "Home"), groups);
        assertEquals("Linen Summer", ((Product) sales.getChild(0, 0)).getName());
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.bannerViewpager)).getAdapter().getCount());
        // one page per category tab of the default-tab answer, after the Today page
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) activity.findViewById(R.id.tabstrip_categories);
        assertEquals(Arrays.asList("Recommended", "Women", "Men", "Kids", "Home"),
                texts((ViewGroup) strip.getChildAt(0)));
        // the ticker shows the server's recent orders one by one
        final TextView[] ticker = new TextView[1];
        // The ticker is a toast with a custom view; the scan keeps the last shown toast that has
        // toast_text, passing over plain toasts.
        ShopTestSupport.waitFor(() -> {
            for (Toast toast : Shadows.shadowOf(app).getShownToasts()) {
                if (toast.getView() != null && toast.getView().findViewById(R.id.toast_text) != null) {
                    ticker[0] = (TextView) toast.getView().findViewById(R.id.toast_text);
                }
            }
            return ticker[0] != null;
        });
        // Only the fixed joining word is checked, not a particular order's names.
        assertTrue(ticker[0].getText().toString().contains(" bought "));
    }

    /** A sale's link opens its goods screen, with the sales after it in its category to swipe to. */
    @Test
    public void aSaleRowOpensThatSalesGoods() throws Exception {
        TabTordelixActivity activity = startFromLauncher();
        final ExpandableListView list = todayList(activity);
        ShopTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        // Group 0, child 0 is packed and then converted to a flat position, which also counts
        // group header rows; the click goes by that position.
        list.performItemClick(new View(app),
                list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        Intent sale = ShopTestSupport.awaitActivity(app, ActivityGoods.class);
        // The goods screen receives this sale's id and the id of the sale after it in its
        // category, 1 and 6.
        assertEquals(Arrays.asList(1, 6), sale.getIntegerArrayListExtra("extra.activity_ids"));
        final Activity goods = ShopTestSupport.start(sale);
        // The goods screen loads its content after it starts, so the test waits for the text to
        // appear.
        ShopTestSupport.waitFor(() -> ScreenTexts.of(goods.getWindow().getDecorView()).contains("Striped cotton top"));
    }

    @Test
    public void comingSalesAreWishedFromTheHomePage() throws Exception {
        ShopTestSupport.login("13930000001");
        // Set before launch so the first load uses this style; with it, the list's children are
        // Wish items, as the cast below requires.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("developer_activity_style", "activity2").apply();
        TabTordelixActivity activity = startFromLauncher();
        final ExpandableListView list = todayList(activity);
        ShopTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 4);

        final TodayActivityResult.Wishs.Wish wish =
                (TodayActivityResult.Wishs.Wish) list.getExpandableListAdapter().getChild(0, 0);
        // The row starts unwished, so the later flip shows that the click's wish request
        // succeeded.
        assertFalse(wish.isWished());
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(new View(app), position, 0);
        // The adapter's own Wish object is polled, so the change must be made on that instance.
        ShopTestSupport.waitFor(wish::isWished);

        // This toast has a custom layout, so its text is read from R.id.text rather than through
        // getTextOfLatestToast.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(app.getString(R.string.today_wish_added), toast.getText().toString());
    }

    @Test
    public void aGuestWishingASaleIsSentToLogIn() throws Exception {
        // Same style as the wish test but without a login, so the server refuses the wish.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("developer_activity_style", "activity2").apply();
        TabTordelixActivity activity = startFromLauncher();
        final ExpandableListView list = todayList(activity);
        ShopTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 4);

        list.performItemClick(new View(app),
                list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);

        // the server's "log in first" (status 1) is shown, then the login screen opens
        // (the home also offers login in a popup a second after its first load)
        ShopTestSupport.awaitActivity(app, LoginActivity.class);
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shoppingTabShowsTheGoodsFeedAndATapOpensTheGoods() throws Exception {
        // Built directly, skipping the launcher, with the Shopping tab named in the intent.
        TabTordelixActivity activity = Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, HomeTab.SHOPPING, false)).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.gridview);
        // the grid counts its load-more footer too, so wait for the goods themselves
        ShopTestSupport.waitFor(() -> ScreenTexts.find(grid, "Linen wrap dress") != null);

        // The id is taken from the adapter so the click passes what a real tap on that row would
        // pass.
        grid.performItemClick(new View(app), 0, grid.getAdapter().getItemId(0));

        // awaitNextActivity takes the next started screen whatever its class, hence the class
        // check.
        Intent detail = ShopTestSupport.awaitNextActivity(app);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // the hottest goods on sale leads the feed
        assertEquals(101, detail.getIntExtra("extra.goods_id", 0));
        assertEquals("Linen wrap dress", detail.getStringExtra("extra.goods_name"));
    }

    @Test
    public void showTabExtraSelectsTheCartTab() throws Exception {
        TabTordelixActivity activity = Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, HomeTab.CART, false)).setup().get();

        // Every tab fragment exists, tagged with its ordinal as a string; only the Cart one may be
        // not hidden.
        for (int i = 0; i < HomeTab.values().length; i++) {
            Fragment tab = activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            assertEquals(HomeTab.values()[i].tabClass, tab.getClass());
            assertEquals(i == HomeTab.CART.ordinal(), !tab.isHidden());
        }
        // isShown also requires every parent to be visible, so this wait only ends once the cart
        // tab really shows go_to_shop.
        ShopTestSupport.waitFor(() -> activity.findViewById(R.id.go_to_shop).isShown());
    }

    @Test
    public void personalTabShowsTheUserHeaderAndItsMenuOpensScreens() throws Exception {
        ShopTestSupport.login("13930000002");
        TabTordelixActivity activity = Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, HomeTab.PERSONAL, false)).setup().get();

        // Because the login happened before setup, the logged-in header and logout button are
        // checked at once, without waiting.
        assertTrue(activity.findViewById(R.id.loggedInLayout).isShown());
        assertTrue(activity.findViewById(R.id.btnLogout).isShown());
        final TextView name = (TextView) activity.findViewById(R.id.tv_name);
        // The name is filled in later, so the test waits until it reads "Hi, " followed by at
        // least one character.
        ShopTestSupport.waitFor(() -> name.getText().toString().matches("Hi, .+"));
        GridView menu = (GridView) activity.findViewById(R.id.gridSetting);
        // Thirteen menu entries; the Support position 7 used below depends on this order.
        assertEquals(13, menu.getAdapter().getCount());
        // "Support" (position 7) opens the support page
        menu.performItemClick(menu.getChildAt(7), 7, 7);
        assertEquals(SettingSupportActivity.class.getName(),
                ShopTestSupport.awaitNextActivity(app).getComponent().getClassName());
    }

    @Test
    public void aSecondBackWithinTwoSecondsLeaves() throws Exception {
        ActivityController<TabTordelixActivity> controller = Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, HomeTab.CART, false)).setup();
        TabTordelixActivity activity = controller.get();

        // The first back only shows the quit tip.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.quit_tip), ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so this press counts as a new first press rather
        // than a second one.
        ShopTestSupport.idleFor(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // 1000 ms falls within the window after the previous press, so this back finishes the
        // activity.
        ShopTestSupport.idleFor(1000);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHiddenTapSequenceOnTheFirstTabsTurnsDeveloperModeOn() throws Exception {
        // Reset first, so the assertion cannot pass on a mode left over from earlier.
        DeveloperSettingsActivity.setDeveloperMode(app, false);
        TabTordelixActivity activity = Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, HomeTab.CART, false)).setup().get();
        // The tabs container holds one child per tab, in tab order.
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tabs);

        // "10000000000": Shopping once, then Home ten times, in quick succession (less than half
        // a second apart, so the looper does not run in between)
        tabButton(tabs, 1).performClick();
        for (int i = 0; i < 10; i++) {
            tabButton(tabs, 0).performClick();
        }
        // The looper runs only after the whole sequence is in, as the sequence requires.
        ShopTestSupport.idleFor(100);

        assertTrue(DeveloperSettingsActivity.isDeveloperMode(app, false));
        assertEquals(app.getString(R.string.developer_telnet_start), ShadowToast.getTextOfLatestToast());
    }

    /** The TabButton of one tab (BadgeView wraps each in a frame). */
    private static View tabButton(ViewGroup tabs, int index) {
        // A tab that has no badge frame is returned as it is.
        View child = tabs.getChildAt(index);
        return child instanceof ViewGroup ? ((ViewGroup) child).getChildAt(0) : child;
    }
}
