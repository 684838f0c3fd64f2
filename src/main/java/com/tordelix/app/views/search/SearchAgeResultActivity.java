/*
 * Shows the activities of one child category, passed in the launch Intent, as a paged list with a
 * count header. The presenter is built from that Intent extra and must exist by the time onCreate
 * reaches setTitle. It sends results back through showData, showCount and showGoods. The activity
 * owns a products list shared with the adapter, which showData refills in place. Scroll and resume
 * events report the visible adapter positions to the presenter through preloadVisibleItems.
 * Tapping a row asks the presenter for the products from that index onward, and they come back
 * through showGoods to open ActivityGoods.
 */
package com.tordelix.app.views.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.adapter.ActivityAdapter;
import com.tordelix.app.adapter.ActivityAdapterOld;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.net.model.Category;
import com.tordelix.app.net.model.CategoryActivitiesResult;
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.net.model.Product;
import com.tordelix.app.views.SplashActivity;
import com.tordelix.app.views.goods.ActivityGoods;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.home.TabTordelixActivity.HomeTab;
import com.tordelix.app.widget.FloatingActionButton;
import com.tordelix.app.widget.LoadListViewProxy;
import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 年龄分类搜索结果页面
 */
public class SearchAgeResultActivity extends MvpLceActivity<CategoryActivitiesResult, SearchAgeResultPresenter$SearchAgeResultView, SearchAgeResultPresenter> implements SearchAgeResultPresenter$SearchAgeResultView {

    /**
     * Key under which newIntent stores the parcelable ChildCategory and createPresenter reads it
     * back; an Intent without it leaves the presenter with a null category.
     */
    private static final String EXTRA_CHILD_CATEGORY = "extra.child_category";

    public static Intent newIntent(Context context, Category.ChildCategory child) {
        Intent intent = new Intent(context, SearchAgeResultActivity.class);
        intent.putExtra(EXTRA_CHILD_CATEGORY, child);
        return intent;
    }

    /**
     * countView and hintView live in the inflated list header, not in the activity layout.
     */
    private TextView countView;
    private TextView hintView;
    FloatingActionButton floatingButton;
    private ListView listView;

    /**
     * Which adapter class is used depends on the activity style, but either one gets the same
     * products list, so updates mutate that list and call notifyDataSetChanged instead of swapping
     * adapters.
     */
    private BaseAdapter adapter;
    private List<Product> products;

    /**
     * Wraps listView; its load-more callback and extra scroll listener are attached in
     * setListeners.
     */
    private LoadListViewProxy loadProxy;

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onTitleRightClick() {
        startActivity(TabTordelixActivity.createIntent(this, TabTordelixActivity.HomeTab.HOME, false));
    }

    @Override
    protected SearchAgeResultPresenter createPresenter() {
        Category.ChildCategory category = (Category.ChildCategory) getIntent().getParcelableExtra(EXTRA_CHILD_CATEGORY);
        return new SearchAgeResultPresenter(category);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarEnabled(true);

        // The style is read before building the list because it decides both the extra spacer
        // header and the adapter class.
        CustomResult.ActivityStyle style = SplashActivity.loadCustomResult(this).getActivityStyle();

        setContentView(R.layout.activity_category_result);
        floatingButton = (FloatingActionButton) findViewById(R.id.category_result_floatingbutton);
        listView = (ListView) findViewById(R.id.category_result_listview);

        listView.setHeaderDividersEnabled(false);
        // Headers are added with isSelectable false so they ignore taps, and they are added before
        // setAdapter below, which older ListView versions require.
        View header = LayoutInflater.from(this).inflate(R.layout.view_card_item_zodiac, listView, false);
        countView = (TextView) header.findViewById(R.id.category_result_count);
        hintView = (TextView) header.findViewById(R.id.card_zodiac_hint);
        listView.addHeaderView(header, null, false);

        if (style.equals(CustomResult.ActivityStyle.V2)) {
            View spaceView = new View(this);
            // Converts 15 dp to pixels for the spacer height, e.g. 30 px at a display density of
            // 2.0.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, getResources().getDisplayMetrics()));
            spaceView.setLayoutParams(layoutParams);
            listView.addHeaderView(spaceView, null, false);
        }
        setTitle(presenter.getCategory().getName());
        setTitleBadge(R.drawable.organism_toolbar_badge_shopping_cart, R.drawable.organism_badge_center_standard);
        setTitleIcon(R.drawable.organism_toolbar_icon_home, R.drawable.organism_badge_center_standard);

        products = new ArrayList<>();
        switch (style) {
            case V1:
                adapter = new ActivityAdapterOld(this, products, listView);
                break;
            case V2:
                adapter = new ActivityAdapter(this, products, listView);
                break;
        }
        listView.setAdapter(adapter);

        // Counts headers so the threshold is in list positions, e.g. with the V2 spacer there are
        // 2 headers, giving position 6.
        floatingButton.setFirstShowPosition(listView.getHeaderViewsCount() + 4);

        loadProxy = new LoadListViewProxy(listView);
        loadProxy.setThreshold(6);

        setListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reports the on-screen items again on every return to the screen, not only after data
        // arrives.
        preloadVisibleItems(listView.getFirstVisiblePosition());
    }

    /**
     * Turns list positions into adapter positions by subtracting the header count, e.g. with one
     * header, list positions 1..5 become 0..4; the range runs from firstVisibleItem to the last
     * visible position.
     */
    final void preloadVisibleItems(int firstVisibleItem) {
        int lastItem = listView.getLastVisiblePosition();

        Set<Integer> ids = new HashSet<>();
        for (int i = firstVisibleItem; i <= lastItem; i++) {
            ids.add(i - listView.getHeaderViewsCount());
        }
        presenter.addProductIds(ids);
    }

    private void setListeners() {
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop(true);
            }
        });

        // Reaching the end of the list triggers endRefresh, which requests the presenter's
        // currentPage.
        loadProxy.setLoadListener(new LoadListViewProxy$OnLoadListener() {
            @Override
            public void onLoadMore() {
                presenter.endRefresh();
            }
        });

        loadProxy.addScrollListener(new AbsListView.OnScrollListener() {
            // State for a rough scroll rate: each change of the first visible row gives 1000
            // divided by the milliseconds since the previous change, e.g. 250 ms gives 4.0 rows
            // per second.
            private int lastFirstVisibleItem = 0;
            private long lastScrollTime = 0;
            private double scrollSpeed = 0.0;

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (lastFirstVisibleItem != firstVisibleItem) {
                    long currentTime = System.currentTimeMillis();
                    scrollSpeed = (1.0 / (currentTime - lastScrollTime)) * 1000.0;
                    lastFirstVisibleItem = firstVisibleItem;
                    lastScrollTime = currentTime;
                    if (Math.abs(scrollSpeed) > 2) {
                    }
                }
                // Forwarded on every scroll callback, not only when the first visible row changes.
                floatingButton.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Once scrolling settles, reports the items from list position 0 through the last
                // visible one.
                if (scrollState == SCROLL_STATE_IDLE) {
                    preloadVisibleItems(0);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // getAdapter here returns ListView's header-wrapping adapter, so the index counts
                // headers and the presenter gets the wrapped adapter's item id for that row.
                int position = (int) adapterView.getAdapter().getItemId(index);
                presenter.loadProductsFrom(position);
            }
        });
    }

    @Override
    public void showData(CategoryActivitiesResult data) {
        loadProxy.showIdle();
        // The contents are replaced, not appended, so data must hold every product meant to be
        // shown.
        products.clear();
        products.addAll(Arrays.asList(data.getActivities()));
        adapter.notifyDataSetChanged();
        // Posted so that it runs after the list has laid out the new rows and
        // getLastVisiblePosition covers them.
        listView.post(new Runnable() {
            @Override
            public void run() {
                preloadVisibleItems(0);
            }
        });
    }

    /**
     * For a smooth scroll from far down, the list first jumps to position 7 so the animation
     * covers at most 7 rows; e.g. from position 120 it jumps to 7 and then animates to 0.
     */
    public void scrollToTop(boolean isSmooth) {
        if (isSmooth) {
            if (listView.getFirstVisiblePosition() > 7) {
                listView.setSelection(7);
            }
            listView.smoothScrollToPosition(0);
        } else {
            listView.setSelection(0);
        }
    }

    @Override
    public void showGoods(Product[] products) {
        // Builds two parallel lists in the same order as the products array, so index i of ids and
        // names describes the same product.
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (Product product : products) {
            ids.add((int) product.getId());
            names.add(product.getName());
        }

        startActivity(ActivityGoods.newIntent(getApplicationContext(), ids, names));
    }

    @Override
    public void showCount(int count) {
        // With no positive count, shows the all-results text plus a hint naming the category;
        // otherwise shows the count and hides the hint.
        if (count <= 0) {
            countView.setText(R.string.result_all);
            hintView.setText(getString(R.string.card_zodiac_hint, presenter.getCategory().getName()));
            hintView.setVisibility(View.VISIBLE);
        } else {
            countView.setText(getString(R.string.result_count, count));
            hintView.setVisibility(View.GONE);
        }
    }

    @Override
    public void enableLoadMore() {
        // More pages may follow, so the loader goes back to idle and can fire onLoadMore again.
        loadProxy.showIdle();
    }

    @Override
    public void showNoMore() {
        loadProxy.showEnd();
    }
}
