/*
 * Shows the goods found for one search in a two-column staggered grid with pull-to-refresh, a sort
 * bar and a floating button. The activity is the view half of a pair with
 * SearchGoodsResultPresenter. It builds the presenter from the intent extras and forwards sort
 * changes, pulls, load-more and item clicks to it. It receives whole result lists back through
 * showData, which replaces the list each time. The goodsList field is shared with the adapter, so
 * every change to it is followed by notifyDataSetChanged. Scroll callbacks drive the adapter's
 * release/reset switching and the collection of visible goods ids passed to the presenter.
 */
package com.tordelix.app.views.search;

import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.adapter.GoodsAdapter;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.net.api.ActivityDetailApi.GoodsSort;
import com.tordelix.app.net.api.CategoryApi$SearchType;
import com.tordelix.app.net.model.ActivityDetail;
import com.tordelix.app.net.model.ActivityDetailResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.ui.GoodsSortBar;
import com.tordelix.app.views.goods.GoodsDetailActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.search.SearchGoodsResultPresenter.SearchStyleResultView;
import com.tordelix.app.widget.FloatingActionButton;
import com.tordelix.app.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchGoodsResultActivity extends MvpLceActivity<ActivityDetailResult, SearchStyleResultView, SearchGoodsResultPresenter> implements SearchStyleResultView {

    /**
     * Extra keys shared by createIntent and the reads in onCreate and createSearchPresenter; the
     * search type travels as the enum's name string.
     */
    private static final String INTENT_EXTRA_SEARCH_TYPE = "extra.search_type";
    private static final String ARG_NAME = "extra.name";
    /**
     * Only used as an offset for when the floating button first appears, counted in grid positions
     * after the headers.
     */
    private static final int PREFETCH_QUEUE_SIZE = 8;
    private static final int COL_NUM = 2;
    private static final String INTENT_EXTRA_ID = "extra.id";

    private GoodsSortBar sortBar;
    private View loadingView3;
    private PullToRefreshStaggeredGridView pullToRefresh;
    private StaggeredGridView gridView;
    FloatingActionButton fab;
    GoodsAdapter adapter;
    private List<Goods> goodsList;
    private View emptyView;
    private LoadListViewProxy loadProxy;
    /**
     * Set once the first result has decided between the no-result header and the sort bar; nothing
     * clears it, so later loads in this activity never repeat that choice.
     */
    private boolean sizesInitialized = false;
    private View noResultView;

    /**
     * The search type is stored via name() so createSearchPresenter can turn it back with valueOf,
     * and targetId becomes the presenter's keyword.
     */
    public static Intent createIntent(Context context, CategoryApi$SearchType searchType, String targetId, String title) {
        Intent intent = new Intent(context, SearchGoodsResultActivity.class);
        intent.putExtra(INTENT_EXTRA_SEARCH_TYPE, searchType.name());
        intent.putExtra(INTENT_EXTRA_ID, targetId);
        intent.putExtra(ARG_NAME, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarEnabled(true);
        setContentView(R.layout.activity_search_goods_result);
        // The title is the passed name followed by the search_result string; if the extra is
        // absent, Java string concatenation puts the text null in front.
        setTitle(getIntent().getStringExtra(ARG_NAME) + getString(R.string.search_result));
        sortBar = (GoodsSortBar) findViewById(R.id.goods_sort_bar);
        loadingView3 = findViewById(R.id.loading_view3);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        setTitleBadge(R.drawable.common_title_bag_logo_black, R.drawable.bag_number_shape);
        setTitleIcon(R.drawable.common_title_close_btn, R.drawable.bag_number_shape);
        pullToRefresh = (PullToRefreshStaggeredGridView) findViewById(R.id.pullToRefresh);
        gridView = (StaggeredGridView) pullToRefresh.getRefreshableView();
        loadProxy = new LoadListViewProxy(gridView);
        // The threshold passed is 3 * COL_NUM = 6, matching three rows of the two-column grid.
        loadProxy.setThreshold(3 * COL_NUM);
        // Inflated against the grid's parent for its layout params, then added to that parent as a
        // hidden sibling, so showData can swap it with the pull-to-refresh view.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) pullToRefresh.getParent(), false);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) pullToRefresh.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View noResultHeaderView = LayoutInflater.from(this).inflate(R.layout.header_no_goods_result, gridView, false);
        noResultView = noResultHeaderView.findViewById(R.id.wrap_view);
        ((TextView) noResultHeaderView.findViewById(R.id.exposure)).setText(R.string.no_goods_try_below);
        ((TextView) noResultHeaderView.findViewById(R.id.text)).setText(R.string.no_goods_does_not_matter);
        // Added as a non-selectable header before the adapter is set; because of it, grid
        // positions run ahead of adapter indices by getHeaderViewsCount, which
        // prefetchVisibleGoods subtracts.
        gridView.addHeaderView(noResultHeaderView, null, false);
        goodsList = new ArrayList<>();
        adapter = new GoodsAdapter(this, goodsList);
        adapter.setColumns(COL_NUM);
        gridView.setAdapter(adapter);
        // With the one header added above, the button's first show position is 1 + 8 = 9.
        fab.setFirstShowPosition(gridView.getHeaderViewsCount() + PREFETCH_QUEUE_SIZE);
        // Calls the base showContent directly, skipping this class's override that would make
        // loadingView3 visible, then hides loadingView3.
        super.showContent();
        hideContent();
        bindListeners();
    }

    @Override
    protected SearchGoodsResultPresenter createPresenter() {
        return createSearchPresenter();
    }

    protected SearchGoodsResultPresenter createSearchPresenter() {
        // Throws if the extra is missing or is not a CategoryApi$SearchType name.
        CategoryApi$SearchType arg = CategoryApi$SearchType.valueOf(getIntent().getStringExtra(INTENT_EXTRA_SEARCH_TYPE));
        // The target id is handed to the presenter as its keyword for every search request.
        String targetId = getIntent().getStringExtra(INTENT_EXTRA_ID);
        return new SearchGoodsResultPresenter(arg, targetId);
    }

    /**
     * Collects the adapter ids of every item from grid position startIdx through the last visible
     * position and hands them to the presenter as one set, with header positions and positions
     * past the adapter's count skipped. Example: with one header, startIdx 0 and last visible
     * position 5, position 0 maps to index -1 and is dropped, while positions 1 to 5 give indices
     * 0 to 4.
     */
    private void prefetchVisibleGoods(int startIdx) {
        int lastElementIdx = gridView.getLastVisiblePosition();
        Set<Integer> goodsIds = new HashSet<>();
        int headerCount = gridView.getHeaderViewsCount();
        for (int i = startIdx; i <= lastElementIdx; i++) {
            int itemIdx = i - headerCount;
            if (itemIdx >= 0 && itemIdx < adapter.getCount()) {
                goodsIds.add((int) adapter.getItemId(itemIdx));
            }
        }
        presenter.addGoodsIds(goodsIds);
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    private void bindListeners() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadGoodsList(true);
            }
        });
        sortBar.setOnSortChangedListener(new GoodsSortBar.OnSortChangedListener() {
            @Override
            public void onSortChanged(GoodsSort sort) {
                // The list is cleared before the presenter is told, so the old sort's goods aren't
                // shown while the new first page loads.
                resetResults();
                presenter.onSortChanged(sort);
            }
        });
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                presenter.refresh();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int goodsId = (int) parent.getAdapter().getItemId(position);
                presenter.onGoodsClicked(goodsId);
            }
        });
        loadProxy.setLoadListener(new LoadListViewProxy$OnLoadListener() {
            @Override
            public void onLoadMore() {
                // Reaching the end of the grid asks the presenter for its next page through
                // endRefresh, which requests currentPage with the current sort.
                presenter.endRefresh();
            }
        });
        loadProxy.addScrollListener(new AbsListView.OnScrollListener() {

            // State kept across onScroll calls to measure how fast the first visible item changes.
            private int lastFirstVisibleItem = 0;
            private long lastScrollTimeMillis = 0L;
            private double scrollSpeed = 0f;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // When scrolling stops, ids of all items up to the last visible one are sent
                    // to the presenter and the adapter is switched with release.
                    prefetchVisibleGoods(0);
                    adapter.release();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (lastFirstVisibleItem != firstVisibleItem) {
                    long nowScrollTime = System.currentTimeMillis();
                    // items passed per second
                    scrollSpeed = 1.0 / (nowScrollTime - lastScrollTimeMillis) * 1000;
                    lastFirstVisibleItem = firstVisibleItem;
                    lastScrollTimeMillis = nowScrollTime;
                    // Example: a change 250 ms after the last one gives 4 items/s and still calls
                    // release, while 100 ms gives 10 and calls reset. The first change is measured
                    // from time 0, so its speed is near 0. Two changes in the same millisecond
                    // divide by zero, giving Infinity and reset.
                    if (Math.abs(scrollSpeed) <= 4) {
                        adapter.release();
                    } else {
                        adapter.reset();
                    }
                }
                // The button sees every scroll callback, not only those that change the first
                // visible item.
                fab.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    @Override
    public void showGoodsDetail(Goods goods) {
        Intent intent = GoodsDetailActivity.createIntentById(this, goods.getId(), goods.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void showData(ActivityDetailResult activityDetailResult) {
        // The choice between the no-result header and the sort bar, and the size list, come only
        // from the first result's ActivityDetail; its count, not the goods array, decides.
        if (!sizesInitialized) {
            ActivityDetail detail = activityDetailResult.getActivityDetail();
            if (detail.getCount() > 0) {
                noResultView.setVisibility(View.GONE);
                sortBar.setVisibility(View.VISIBLE);
                sortBar.setAllSizes(detail.getSizes());
            } else {
                noResultView.setVisibility(View.VISIBLE);
                sortBar.setVisibility(View.GONE);
            }
            sizesInitialized = true;
        }
        Goods[] goodses = activityDetailResult.getGoodses();
        // With zero goods the empty view replaces the pull-to-refresh grid entirely; otherwise the
        // grid is shown and the empty view hidden.
        emptyView.setVisibility(goodses.length > 0 ? View.GONE : View.VISIBLE);
        pullToRefresh.setVisibility(goodses.length > 0 ? View.VISIBLE : View.GONE);
        // The presenter delivers the whole merged list each time, so the shared list is replaced
        // rather than appended to.
        goodsList.clear();
        goodsList.addAll(Arrays.asList(goodses));
        adapter.notifyDataSetChanged();
        // Deferred 100 ms so the grid has laid out the new items before prefetch reads its last
        // visible position; below API 11 the adapter is notified a second time.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                prefetchVisibleGoods(0);
                if (Build.VERSION.SDK_INT < 11) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, 100);
    }

    @Override
    public void setSortEnabled(boolean enable) {
        sortBar.setEnabled(enable);
    }

    /**
     * Called on sort change. It returns the load footer to idle, empties the grid and scrolls to
     * the top. It hides loadingView3 later, from a runnable posted to the grid's message queue.
     */
    public void resetResults() {
        loadProxy.showIdle();
        goodsList.clear();
        adapter.notifyDataSetChanged();
        gridView.setSelection(0);
        gridView.post(new Runnable() {
            @Override
            public void run() {
                hideContent();
            }
        });
    }

    /**
     * Removes and re-adds the same items with a notify in between, forcing every cell to rebind.
     * The contents end up unchanged, and the grid jumps back to its first row.
     */
    public void reloadGoodsList(boolean isLeftToRight) {
        List<Goods> swapGoods = new ArrayList<>();
        swapGoods.addAll(goodsList);
        goodsList.clear();
        adapter.notifyDataSetChanged();
        goodsList.addAll(swapGoods);
        adapter.notifyDataSetChanged();
        gridView.setSelection(0);
    }

    /**
     * Shows loadingView3 on top of the base class's content display; hideContent undoes only the
     * loadingView3 part.
     */
    @Override
    public void showContent() {
        super.showContent();
        loadingView3.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContent() {
        loadingView3.setVisibility(View.GONE);
    }

    @Override
    public GoodsSort initTitleBar() {
        return sortBar.getGoodsSort();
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
        // On return, ids are collected from the first visible position on, not from 0 as after a
        // scroll stops or new data arrives.
        prefetchVisibleGoods(gridView.getFirstVisiblePosition());
    }

    @Override
    public void enableLoadMore() {
        // Both end the pull-to-refresh indicator; this one leaves the load footer idle so further
        // pages can load, while showNoMore switches it to its end state.
        pullToRefresh.onRefreshComplete();
        loadProxy.showIdle();
    }

    @Override
    public void showNoMore() {
        pullToRefresh.onRefreshComplete();
        loadProxy.showEnd();
    }

    @Override
    protected void onTitleRightClick() {
        // The right title icon opens the home tab of TabTordelixActivity.
        startActivity(TabTordelixActivity.createIntent(this, TabTordelixActivity.HomeTab.HOME, false));
    }
}
