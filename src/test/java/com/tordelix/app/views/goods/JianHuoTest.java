/*
 * Robolectric tests of the want/have goods tabs and screens against a server started in setUp,
 * with ButterKnifeClicks enabled. show() hosts each tab in a bare FragmentActivity kept in `host`,
 * so the intents the tab starts can be read from that activity's shadow. Each test waits for an
 * adapter to fill from the server, then taps an entry and checks the extras of the intent it
 * starts. The last test goes on from the category list to the detail screen and reads the result
 * that detail screen returns.
 */
package com.tordelix.app.views.goods;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.mvp.MvpLceTab;
import com.tordelix.app.net.api.JianHuoApi.CategoryType;
import com.tordelix.app.net.model.JHGoods;
import com.tordelix.app.net.model.JHGoodsCategory;
import com.tordelix.app.views.ButterKnifeClicks;
import com.tordelix.app.views.ScreenTexts;
import com.tordelix.app.views.home.TabHas;
import com.tordelix.app.views.home.TabJianHuo;
import com.tordelix.app.views.home.TabWant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.tordelix.app.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "want / have" tabs and screens, which no menu reaches: each starts and does its job. */
@RunWith(RobolectricTestRunner.class)
public class JianHuoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by every call to show(); openFirstCategory must be passed the host of the tab it
     * opens.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        ShopTestSupport.startServerAndPointApp(app);
        ButterKnifeClicks.enable();
    }

    /** Shows the tab as the tab screen does: added, selected, its title view made. */
    private <T extends MvpLceTab> T show(T tab) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is added and its transaction run at once, so its view exists before it is
        // selected and given a title view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        tab.setSelected(true);
        tab.createTitleView(host);
        return tab;
    }

    @Test
    public void goodsTabSearchesByKeywordAndOpensTheGoods() throws Exception {
        TabJianHuo tab = show(new TabJianHuo());
        final GridView goods = ScreenTexts.first(tab.getView(), GridView.class);
        // the header row (search box) takes two positions, the footer row two more
        waitFor(() -> goods.getAdapter().getCount() > 4);
        int all = goods.getAdapter().getCount();

        EditText search = (EditText) tab.getView().findViewById(R.id.searchInput);
        search.setText("linen");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search is only known to have worked once the list is shorter than the unfiltered
        // count.
        waitFor(() -> goods.getAdapter().getCount() < all);
        // Position 2 is the first goods after the two header positions.
        JHGoods first = (JHGoods) goods.getAdapter().getItem(2);
        assertTrue(first.getBrandName() != null);

        // Builds the row from the adapter and clicks its content area, as a tap on the grid would.
        View want = goods.getAdapter().getView(2, null, goods).findViewById(R.id.vContent);
        want.performClick();
        Intent detail = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(JHGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The goods travels under "extra.goods" and is matched by its source id.
        assertEquals(first.getSourceId(), ((JHGoods) detail.getParcelableExtra("extra.goods")).getSourceId());
    }

    private static Intent openFirstCategory(MvpLceTab tab, Activity host) throws Exception {
        final ExpandableListView categories = ScreenTexts.first(tab.getView(), ExpandableListView.class);
        // female, then male, each expanded
        waitFor(() -> categories.getExpandableListAdapter().getGroupCount() == 2);
        assertTrue(categories.isGroupExpanded(1));
        // Taps child 0 of group 0 through its flat list position; the view passed is a throwaway.
        categories.performItemClick(new View(host),
                categories.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        // A category opens with a plain start, not for result.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void wantAndHaveTabsOpenACategoryOfTheirKind() throws Exception {
        Intent want = openFirstCategory(show(new TabWant()), host);
        assertEquals(JHGoodsListActivity.class.getName(), want.getComponent().getClassName());
        // The kind is passed as the enum's ordinal; the default of -1 would fail the check.
        assertEquals(CategoryType.WANT.ordinal(), want.getIntExtra("extra.category_type", -1));

        Intent have = openFirstCategory(show(new TabHas()), host);
        assertEquals(CategoryType.HAVE.ordinal(), have.getIntExtra("extra.category_type", -1));
        // The category passed on carries a goods count above zero.
        assertTrue(((JHGoodsCategory) have.getParcelableExtra("extra.jh_goods_category")).getGoodsNum() > 0);
    }

    @Test
    public void aWantedGoodsIsMarkedAndHandedBackToTheCategoryList() throws Exception {
        ShopTestSupport.login("13930000011");
        Intent want = openFirstCategory(show(new TabWant()), host);
        JHGoodsListActivity list = Robolectric.buildActivity(JHGoodsListActivity.class, want).setup().get();
        final GridView goods = (GridView) list.findViewById(R.id.gridView);
        // Waits for a non-null first item, not just a non-empty adapter.
        waitFor(() -> goods.getAdapter().getCount() > 0 && goods.getAdapter().getItem(0) != null);
        goods.performItemClick(new View(app), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;

        JHGoodsDetailActivity detail = Robolectric.buildActivity(JHGoodsDetailActivity.class, open).setup().get();
        // Marking the goods as wanted makes the server disable "have".
        detail.findViewById(R.id.tv_want).performClick();
        // once the server has it, "have" is greyed out
        waitFor(() -> !detail.findViewById(R.id.tv_has).isEnabled());
        // Finishing hands back the goods, now marked as wanted, with RESULT_OK.
        detail.finish();
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(((JHGoods) result.getParcelableExtra("extra.goods")).isWant());
    }
}
