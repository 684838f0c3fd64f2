/*
 * Shows one category's products in a pull-to-refresh list and passes list events to a
 * CategoryActivitiesPresenter built for the category tab stored in the fragment arguments.
 * onCreate reads the tab and the activity style, and onViewCreated builds the list, a header
 * spacer, the adapter for that style and the listeners before calling super. The presenter answers
 * through showData, enableLoadMore, showNoMore and showActivities. Scroll stops, resumes and new
 * data hand the visible row positions to the presenter. setActive switches the presenter's
 * auto-loading on or off and can be called before the presenter exists.
 */
package com.tordelix.app.views.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tordelix.app.R;
import com.tordelix.app.adapter.ActivityAdapter;
import com.tordelix.app.adapter.ActivityAdapterOld;
import com.tordelix.app.mvp.MvpLceFragment;
import com.tordelix.app.net.UrlMap;
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.net.model.Product;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.views.PageFragment;
import com.tordelix.app.views.SplashActivity;
import com.tordelix.app.views.WebViewActivity;
import com.tordelix.app.views.goods.ActivityGoods;
import com.tordelix.app.widget.FloatingActionButton;
import com.tordelix.app.widget.LoadListViewProxy;
import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CategoryActivitiesFragment extends MvpLceFragment<Product[], CategoryActivitiesPresenter$CategoryActivitiesView, CategoryActivitiesPresenter> implements PageFragment, CategoryActivitiesPresenter$CategoryActivitiesView {

    private CustomResult.ActivityStyle style;
    private PullToRefreshListView pullToRefresh;
    private ListView listView;
    private LoadListViewProxy loadProxy;
    private List<Product> products;
    private BaseAdapter adapter;
    private CustomResult.CategoryTab tab;

    FloatingActionButton fab;
    private boolean visibleToUser = false;

    /**
     * Stores the tab under "extra.category"; buildPresenter and onCreate both read it back under
     * that same key.
     */
    public static Fragment newInstance(CustomResult.CategoryTab category) {
        Bundle args = new Bundle();
        args.putParcelable("extra.category", category);
        Fragment fragment = new CategoryActivitiesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.fragment_category, container, true);
    }

    public void openProduct(Product product) {
        // Passes an empty string as the second argument and the product URL as the third.
        Intent intent = WebViewActivity.createIntent(getContext(), "", product.getUrl());
        startActivity(intent);
    }

    @Override
    public void showData(Product[] data) {
        showProducts(data);
    }

    @Override
    public void setActive(boolean active) {
        // The flag is kept even while there is no presenter, so buildPresenter can apply it when
        // the presenter is created later.
        this.visibleToUser = active;
        if (presenter != null) {
            presenter.setAutoLoad(this.visibleToUser);
        }
    }

    /**
     * Replaces the whole list contents instead of appending to them. The prefetch is posted so
     * that it runs after the list has laid out the new rows and getLastVisiblePosition counts
     * them.
     */
    public void showProducts(Product[] products) {
        loadProxy.showIdle();
        this.products.clear();
        this.products.addAll(Arrays.asList(products));
        adapter.notifyDataSetChanged();
        listView.post(new Runnable() {
            @Override
            public void run() {
                prefetchFrom(0);
            }
        });
    }

    @Override
    protected CategoryActivitiesPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // If the list already sits at the very top, this starts the pull-to-refresh spinner
        // whatever the argument is. Otherwise refreshing first jumps back to row 7 when the list
        // is further down, then smooth-scrolls to 0; for example, from row 40 it animates over
        // only 7 rows. A false argument jumps straight to row 0.
        if (listView.getFirstVisiblePosition() == 0 && listView.getChildCount() > 0 && listView.getChildAt(0).getTop() == 0) {
            pullToRefresh.setRefreshing(true);
        } else if (refreshing) {
            if (listView.getFirstVisiblePosition() > 7) {
                listView.setSelection(7);
            }
            listView.smoothScrollToPosition(0);
        } else {
            listView.setSelection(0);
        }
    }

    @Override
    public void showActivities(Product[] products) {
        // openActivitiesFrom only sends ranges that start at a valid index, so the array has at
        // least one element here.
        String url = products[0].getUrl();
        if (!UrlMap.ACTIVITY_DETAIL.isPattern(url)) {
            openProduct(products[0]);
        } else {
            // Only products whose URL matches the activity-detail pattern are collected. Each id
            // gets an empty picture entry so that both lists keep the same length.
            ArrayList<Integer> activityIds = new ArrayList<>();
            ArrayList<String> activityPics = new ArrayList<>();
            for (Product product : products) {
                if (UrlMap.ACTIVITY_DETAIL.isPattern(product.getUrl())) {
                    activityIds.add((int) product.getId());
                    activityPics.add("");
                }
            }
            Intent intent = ActivityGoods.newIntent(getContext(), activityIds, activityPics);
            startActivity(intent);
        }
    }

    @Override
    public void enableLoadMore() {
        // Both callbacks stop the pull-to-refresh animation. The footer is then set idle so that
        // more pages can load, or set to its end state.
        pullToRefresh.onRefreshComplete();
        loadProxy.showIdle();
    }

    @Override
    public void showNoMore() {
        pullToRefresh.onRefreshComplete();
        loadProxy.showEnd();
    }

    protected CategoryActivitiesPresenter buildPresenter() {
        tab = getArguments().getParcelable("extra.category");
        CategoryActivitiesPresenter presenter = new CategoryActivitiesPresenter(tab);
        // Applies the current visibility flag. setAutoLoad may call refresh at once, so a page
        // that is already active starts loading as soon as its presenter exists.
        presenter.setAutoLoad(visibleToUser);
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style chosen here picks the adapter in onViewCreated.
        style = SplashActivity.loadCustomResult(getContext()).getActivityStyle();
        tab = getArguments().getParcelable("extra.category");
    }

    @Override
    public void onPause() {
        StatisticsAgent.endPage(tab.getCategory());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsAgent.startPage(tab.getCategory());
        // Resends only the rows from the first visible one onward, not from position 0.
        prefetchFrom(listView.getFirstVisiblePosition());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fab = (FloatingActionButton) view.findViewById(R.id.fab);

        pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.contentView);
        pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        listView = pullToRefresh.getRefreshableView();

        loadProxy = new LoadListViewProxy(listView);
        loadProxy.setThreshold(6);

        // Transparent selector and divider with a height of 0 dip, so rows show no separators and
        // no press highlight.
        listView.setSelector(new ColorDrawable(0));
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().
                getDisplayMetrics()));
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        // Adds an empty, non-selectable spacer row of the dimension's height. It shifts every list
        // position by one, which prefetchFrom and the item click handler both have to take into
        // account.
        View view2 = new View(getActivity());
        view2.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.activity_item_available_margin_top)));
        listView.addHeaderView(view2, null, false);

        products = new ArrayList<>();

        // Each adapter is given the same products list that showProducts fills, so the rows change
        // after notifyDataSetChanged.
        switch (style) {
            case V1:
                adapter = new ActivityAdapterOld(getContext(), products, listView);
                break;
            case V2:
                adapter = new ActivityAdapter(getContext(), products, listView);
                break;
            default:
                break;
        }
        listView.setAdapter(adapter);
        // With the one header row this gives 1 + 4 = 5.
        fab.setFirstShowPosition(listView.getHeaderViewsCount() + 4);

        bindListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    // Hands the positions from start up to the last visible item to the presenter.
    private void prefetchFrom(int start) {
        // List positions include the header, so subtracting the header count turns them into data
        // indices. For example, with one header, start 0 and last visible 3, the set becomes {-1,
        // 0, 1, 2}.
        int end = listView.getLastVisiblePosition();

        Set<Integer> positions = new HashSet<>();
        for (int i = start; i <= end; i++) {
            positions.add(i - listView.getHeaderViewsCount());
        }
        presenter.addProductIds(positions);
    }

    private void bindListeners() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to the top, or starts the refresh spinner if the list is already
                // there.
                setRefreshing(true);
            }
        });

        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull gesture reloads starting from page 1.
                presenter.refresh();
            }
        });

        loadProxy.setLoadListener(new LoadListViewProxy$OnLoadListener() {
            @Override
            public void onLoadMore() {
                // The proxy's near-end callback asks the presenter for the next page through
                // endRefresh.
                presenter.endRefresh();
            }
        });

        loadProxy.addScrollListener(new AbsListView.OnScrollListener() {

            private int lastFirstVisible = 0;
            private long lastTime = 0;
            private double speed = 0.0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // When scrolling stops, every position from 0 to the last visible row is sent,
                    // not just the rows on screen.
                    prefetchFrom(0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItem) {
                // Only changes of the first visible item are measured. For example, 250 ms between
                // changes gives 1.0 / 250 * 1000 = 4.0. The fab is only told about scrolls that
                // change that item.
                if (lastFirstVisible != firstVisibleItem) {
                    long thisTime = System.currentTimeMillis();
                    // items per second since the first visible item last changed
                    speed = 1.0 / (thisTime - lastTime) * 1e3;
                    lastFirstVisible = firstVisibleItem;
                    lastTime = thisTime;

                    if (Math.abs(speed) > 2.0) {
                    }

                    fab.onScroll(view, firstVisibleItem, visibleItemCount, totalItem);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the data index from the adapter's item id rather than from the list
                // position, because the position counts the header row.
                int realPosition = (int) parent.getAdapter().getItemId(position);
                presenter.openActivitiesFrom(realPosition);
            }
        });
    }

}
