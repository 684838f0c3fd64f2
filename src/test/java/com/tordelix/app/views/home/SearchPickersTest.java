/*
 * Robolectric tests of the age, category and style search pickers against a server started in
 * setUp, with ButterKnifeClicks enabled. Each test hosts its picker in a bare FragmentActivity
 * through pickFirst, waits for its list to load, taps one entry and checks the results screen it
 * opens or the search type it sends.
 */
package com.tordelix.app.views.home;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.views.ButterKnifeClicks;
import com.tordelix.app.views.search.SearchAgeResultActivity;
import com.tordelix.app.views.search.SearchGoodsResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.tordelix.app.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/** The older search pickers (age, category, style), which no screen shows: each opens its results. */
@RunWith(RobolectricTestRunner.class)
public class SearchPickersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShopTestSupport.startServerAndPointApp(app);
        ButterKnifeClicks.enable();
    }

    /** Shows the picker in a screen of its own and taps the first entry of the list with the id. */
    private Intent pickFirst(Fragment picker, int listId, final int first) throws Exception {
        // A new host for each picker, so no test shares a fragment manager with another.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        final AdapterView<?> list = (AdapterView<?>) picker.getView().findViewById(listId);
        // Waits until the adapter is set and holds the position to be tapped, since the entries
        // arrive from the server.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > first);
        // No row view is passed; the item id comes from the adapter for that position.
        list.performItemClick(null, first, list.getAdapter().getItemId(first));
        // The tap only records the next activity, which is returned without being started.
        return ShopTestSupport.awaitNextActivity(app);
    }

    @Test
    public void agePickerOpensTheGoodsOfAnAge() throws Exception {
        // position 0 of the child list is its spacer header
        Intent next = pickFirst(new SearchAgeFragment(), R.id.category_child_lv, 1);
        assertEquals(SearchAgeResultActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void categoryPickerOpensTheGoodsOfAChildCategory() throws Exception {
        Intent next = pickFirst(new SearchCategoryFragment(), R.id.category_child_gv, 0);
        assertEquals(SearchGoodsResultActivity.class.getName(), next.getComponent().getClassName());
        // Category results are asked for with the search type "CATEGORY".
        assertEquals("CATEGORY", next.getStringExtra("extra.search_type"));
    }

    @Test
    public void stylePickerOpensTheGoodsOfAStyle() throws Exception {
        Intent next = pickFirst(new SearchStyleFragment(), R.id.stylesGv, 0);
        // Style results use the same results screen with the type "STYLE".
        assertEquals("STYLE", next.getStringExtra("extra.search_type"));
    }
}
