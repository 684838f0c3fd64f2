/*
 * Walks the search flow from the overview screen, with its hot keywords, ages, categories and
 * styles, into the keyword search, result, category picker, goods and sale screens it leads to.
 * Each step catches the intent the app started with next(). It checks that intent's target or
 * extras, then brings the screen up with ShopTestSupport.start and waits for its loaded texts. The
 * data comes from the local server started in overview() or directly by a test, and the search
 * history persists between screens through a file in the app's files directory.
 */
package com.tordelix.app.catalogue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.views.goods.ActivityGoods;
import com.tordelix.app.views.goods.GoodsDetailActivity;
import com.tordelix.app.views.search.SearchActivity;
import com.tordelix.app.views.search.SearchOverviewActivity;
import com.tordelix.app.views.search.SearchResultActivity;
import com.tordelix.app.widget.SearchView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The single application that both the helpers and the tests use to start the server, create
     * intents and read started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Waits until all four sections have loaded an item each, so a test can click any of them
     * straight away.
     */
    private Activity overview() throws Exception {
        ShopTestSupport.startServerAndPointApp(app);
        final Activity a = Robolectric.buildActivity(SearchOverviewActivity.class,
                new Intent(app, SearchOverviewActivity.class)).setup().get();
        ShopTestSupport.waitFor(() -> Screens.shows(a, "linen") && Screens.shows(a, "Toddlers")
                && Screens.shows(a, "Women") && Screens.shows(a, "Casual"));
        return a;
    }

    /**
     * Returns and removes the latest started intent, so each call sees an intent only once; when
     * none was started it gives null.
     */
    private Intent next() {
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void hotKeywordShowsMatchingGoods() throws Exception {
        Activity a = overview();
        Screens.clickItem(a, "linen");
        final Activity result = ShopTestSupport.start(next());
        ShopTestSupport.waitFor(() -> Screens.shows(result, "Linen wrap dress"));
        // The result count covers every match for "linen", not just the goods the test clicks.
        assertTrue(Screens.shows(result, "2 goods found"));
        Screens.clickItem(result, "Linen wrap dress");
        Intent detail = next();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped result opens the detail screen for goods 101.
        assertEquals(101, detail.getIntExtra("extra.goods_id", 0));
    }

    @Test
    public void switchShowsTheNextHotKeywordsAndComesRound() throws Exception {
        final Activity a = overview();
        a.findViewById(R.id.hotSearchSwitch).performClick();
        // The switch pages to the next set of hot keywords, so the first set's "linen" must
        // disappear.
        ShopTestSupport.waitFor(() -> Screens.shows(a, "silk") && !Screens.shows(a, "linen"));
        assertTrue(Screens.shows(a, "puzzle"));
        a.findViewById(R.id.hotSearchSwitch).performClick();
        // A second tap returns to the first set, so the keywords come round after two pages.
        ShopTestSupport.waitFor(() -> Screens.shows(a, "linen") && !Screens.shows(a, "silk"));
    }

    @Test
    public void typedKeywordIsKeptInHistoryAndNoMatchShowsNoResult() throws Exception {
        Activity a = overview();
        // Tapping the title bar's title opens the search screen.
        a.findViewById(R.id.titlebar_title_content).performClick();
        Intent intent = next();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        Activity search = ShopTestSupport.start(intent);
        ((SearchView) search.findViewById(R.id.searchView)).setText("zzznothing");
        Screens.click(search, "Search");
        Intent resultIntent = next();
        assertEquals(SearchResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        final Activity result = ShopTestSupport.start(resultIntent);
        // A keyword with no match leads to the empty result page, with the keyword quoted in its
        // message.
        ShopTestSupport.waitFor(() -> Screens.shows(result, "No results"));
        assertTrue(Screens.shows(result, "Nothing found for \"zzznothing\". Try another keyword."));
        // A new search screen with an empty keyword shows the stored history, which now holds the
        // keyword typed above.
        Activity again = ShopTestSupport.start(SearchActivity.createIntent(app, ""));
        // the history row's text is dark on its white row
        assertTrue(Color.luminance(((TextView) Screens.find(again, "zzznothing")).getCurrentTextColor()) < 0.2f);
        Screens.clickItem(again, "zzznothing");
        // Tapping a history row searches that keyword again.
        assertEquals("zzznothing", next().getStringExtra("extra.keyword"));
        Screens.clickItem(again, "Clear search history");
        assertFalse(Screens.shows(again, "zzznothing"));
        // A freshly started screen still lacks the entry, so the clear reached the stored history
        // and did not just hide the row.
        assertFalse(Screens.shows(ShopTestSupport.start(SearchActivity.createIntent(app, "")), "zzznothing"));
    }

    @Test
    public void anUnreadableHistoryFileShowsNoRecentSearches() throws Exception {
        ShopTestSupport.startServerAndPointApp(app);
        // Writes "x", which is not valid JSON, into the history file before the screen reads it;
        // the screen must treat the history as empty instead of failing.
        Files.write(new File(app.getFilesDir(), "search_histories.json").toPath(), "x".getBytes("UTF-8"));
        Activity search = ShopTestSupport.start(SearchActivity.createIntent(app, ""));
        assertTrue(Screens.shows(search, "No recent searches"));
    }

    @Test
    public void categoryOpensPickerWhoseChildShowsSortableGoods() throws Exception {
        Activity a = overview();
        Screens.clickItem(a, "Women");
        final Activity picker = ShopTestSupport.start(next());
        // The picker lists the chosen category's children, such as "Dresses", and the other top
        // categories, such as "Men".
        assertTrue(Screens.shows(picker, "Dresses") && Screens.shows(picker, "Men"));
        Screens.clickItem(picker, "Tops");
        final Activity goods = ShopTestSupport.start(next());
        ShopTestSupport.waitFor(() -> Screens.shows(goods, "Striped cotton top"));
        assertTrue(Screens.shows(goods, "Tops results"));
        // The first tap on Price reorders the list; the wait lets the reordered page load before
        // the first name is read.
        Screens.click(goods, "Price");
        ShopTestSupport.waitFor(() -> Screens.shows(goods, "Silk blouse"));
        assertEquals("Striped cotton top", firstGoodsName(goods));
        Screens.click(goods, "Price");
        // A second tap changes the order, so "Denim jacket" is now first.
        ShopTestSupport.waitFor(() -> "Denim jacket".equals(firstGoodsName(goods)));
    }

    @Test
    public void ageOpensSalesForThatAge() throws Exception {
        Activity a = overview();
        Screens.clickItem(a, "Toddlers");
        // Gives the chosen age's options time to appear; Screens.click throws if "Girls 2-4" is
        // not shown yet.
        ShopTestSupport.idleFor(300);
        Screens.click(a, "Girls 2-4");
        final Activity sales = ShopTestSupport.start(next());
        ShopTestSupport.waitFor(() -> Screens.shows(sales, "Little Explorers"));
        assertTrue(Screens.shows(sales, "1 sales found"));
        Screens.clickItem(sales, "Little Explorers");
        Intent sale = next();
        assertEquals(ActivityGoods.class.getName(), sale.getComponent().getClassName());
        // The sale row opens the sale screen with sale id 3 first in its id list.
        assertEquals(3, sale.getIntegerArrayListExtra("extra.activity_ids").get(0).intValue());
    }

    @Test
    public void styleShowsItsGoodsAndMoreOpensAllStyles() throws Exception {
        Activity a = overview();
        Screens.clickItem(a, "Elegant");
        final Activity goods = ShopTestSupport.start(next());
        ShopTestSupport.waitFor(() -> Screens.shows(goods, "Silk blouse") && Screens.shows(goods, "Pleated midi skirt"));
        // "Styles" is clicked on the overview screen, which is still the activity a, not on the
        // goods screen.
        Screens.click(a, "Styles");
        Activity styles = ShopTestSupport.start(next());
        Screens.clickItem(styles, "Cozy");
        final Activity cozy = ShopTestSupport.start(next());
        ShopTestSupport.waitFor(() -> Screens.shows(cozy, "Dino pyjamas"));
        assertTrue(Screens.shows(cozy, "Cozy results"));
    }

    /**
     * Takes the text right after the first "Size" label. For texts [..., "Size", "Striped cotton
     * top", ...] it returns "Striped cotton top". If "Size" is the last text it returns null, and
     * if no "Size" is shown, indexOf gives -1, so at is 0 and the screen's first text comes back.
     */
    private static String firstGoodsName(Activity activity) {
        List<String> texts = Screens.texts(activity);
        int at = texts.indexOf("Size") + 1;
        return at < texts.size() ? texts.get(at) : null;
    }
}
