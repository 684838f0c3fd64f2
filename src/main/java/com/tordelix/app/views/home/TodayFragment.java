/*
 * Shows a pull-to-refresh expandable list with pinned group headers, a banner pager header and, in
 * the V2 style, a wish header, and acts as the view for TodayPresenter. The presenter pushes data
 * in through showData, showBanners and showWishList and opens screens through the show* callbacks,
 * while clicks, pull-to-refresh and load-more go back to the presenter. onCreate must run before
 * onViewCreated, because the activity style read there decides which adapter and headers are
 * built. The categories and banners lists are shared with the adapters, so clearing and refilling
 * them and then calling notifyDataSetChanged updates the screen.
 */
package com.tordelix.app.views.home;

import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedHeaderExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderExpandableListView;
import com.viewpagerindicator.CirclePageIndicator;
import com.tordelix.app.R;
import com.tordelix.app.adapter.ExpandableActivityAdapter;
import com.tordelix.app.adapter.ExpandableActivityAdapterOld;
import com.tordelix.app.adapter.FuliPagerAdapter;
import com.tordelix.app.mvp.MvpLceFragment;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.UrlMap;
import com.tordelix.app.net.model.Banner;
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.net.model.Product;
import com.tordelix.app.net.model.TodayActivityResult;
import com.tordelix.app.rating.LeadRating;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.util.PopupLogin;
import com.tordelix.app.views.PageFragment;
import com.tordelix.app.views.SplashActivity;
import com.tordelix.app.views.WebViewActivity;
import com.tordelix.app.views.account.LoginActivity;
import com.tordelix.app.views.goods.ActivityGoods;
import com.tordelix.app.views.goods.FuliActivity;
import com.tordelix.app.views.goods.GoodsDetailActivity;
import com.tordelix.app.views.update.Update;
import com.tordelix.app.widget.FloatingActionButton;
import com.tordelix.app.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Suppresses the lint warning caused by inflating the pinned header with a null parent in
 * getPinnedHeader.
 */
@SuppressLint("InflateParams")
public class TodayFragment extends MvpLceFragment<TodayActivityResult, TodayPresenter.TodayView, TodayPresenter>
        implements PageFragment, TodayPresenter.TodayView {
    public static Fragment newInstance() {
        return new TodayFragment();
    }

    FloatingActionButton fab;
    /**
     * Holds either ExpandableActivityAdapterOld or ExpandableActivityAdapter, depending on
     * activityStyle; it stays null until onViewCreated, which the pinned-header callback checks
     * for.
     */
    BaseExpandableListAdapter adapter;
    /**
     * Set in onAttach, so it is already available when onCreate loads the custom result.
     */
    Context context;

    private PullToRefreshPinnedHeaderExpandableListView pullToRefreshList;
    private PinnedHeaderExpandableListView listView;
    private LoadListViewProxy loadProxy;

    /**
     * The adapter receives this list itself, so showActivities replaces its contents in place
     * instead of assigning a new list.
     */
    private List<TodayActivityResult.ActivityCategory> categories;
    private List<Banner> banners;
    private View wishHeaderView, bannerContainer;
    private CirclePageIndicator pageIndicator;
    private FuliPagerAdapter bannerAdapter;

    private Update update;
    private LeadRating leadRating;
    private CustomResult.ActivityStyle activityStyle;

    /**
     * Mirrors the active state passed to setActive, so a presenter created later starts with the
     * same auto-refresh setting.
     */
    private boolean filterFlag = false;
    /**
     * Makes the rating, login and update prompts in showActivities run only for the first data
     * delivered to this instance.
     */
    private boolean firstLoad = true;
    /**
     * These three fields survive view destruction; onPause fills them and onViewCreated uses them
     * to restore the scroll position.
     */
    private int savedFirstPosition = 0;
    private int savedCount = 0;
    private int savedTop = 0;

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.fragment_today, container, true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment instance; the switch in onViewCreated and the check in
        // showWishList both depend on it.
        activityStyle = SplashActivity.loadCustomResult(context).getActivityStyle();
        banners = new ArrayList<>();
        update = new Update(getActivity(), false);
        leadRating = new LeadRating(getActivity());
    }

    @Override
    public void onPause() {
        update.unregister();
        StatisticsAgent.endPage("today");
        // getAdapter returns the flat adapter that also counts header views, so this count is
        // compared with the same kind of count after the view is rebuilt.
        savedCount = listView.getAdapter().getCount();
        savedFirstPosition = listView.getFirstVisiblePosition();
        // Rows exist only after layout; the first row's top is its pixel offset, which
        // setSelectionFromTop needs to restore the exact position.
        if (listView.getChildCount() > 0) {
            savedTop = listView.getChildAt(0).getTop();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        update.register();
        StatisticsAgent.startPage("today");
        // Reports the rows on screen again whenever the page comes back to the foreground.
        reportVisibleItems(listView.getFirstVisiblePosition());
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        fab = (FloatingActionButton) contentView.findViewById(R.id.fab);

        pullToRefreshList = (PullToRefreshPinnedHeaderExpandableListView) contentView.findViewById(R.id
                .pullToRefreshList);
        listView = pullToRefreshList.getRefreshableView();
        listView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        listView.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        listView.setChildDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // A value of 0 dip converts to 0 pixels, so rows are drawn with no gap between them.
        listView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                getResources().getDisplayMetrics
                        ()));
        // Removing the group indicator fits the design where every group is expanded and group
        // clicks are consumed in setListeners.
        listView.setGroupIndicator(null);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setOnHeaderUpdateListener(new PinnedHeaderExpandableListView.OnHeaderUpdateListener() {
            @Override
            public View getPinnedHeader() {
                View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_expandable_group, null);
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return headerView;
            }

            @Override
            public void updatePinnedHeader(View header, int position) {
                // Positions outside the group range, such as a negative value, hide the pinned
                // header instead of reading a missing group.
                if (adapter != null && position >= 0 && position < adapter.getGroupCount()) {
                    // Group objects are titles; a group with an empty title hides the pinned
                    // header, so untitled groups are never pinned.
                    String text = (String) adapter.getGroup(position);
                    if (TextUtils.isEmpty(text)) {
                        // Visibility and text are changed only when they differ, which avoids
                        // extra invalidation on every scroll frame.
                        if (header.getVisibility() != View.INVISIBLE) {
                            header.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (header.getVisibility() != View.VISIBLE) {
                            header.setVisibility(View.VISIBLE);
                        }
                        TextView textView = (TextView) header.findViewById(R.id.header);
                        if (!textView.getText().equals(text)) {
                            textView.setText(text);
                        }
                    }
                } else {
                    header.setVisibility(View.INVISIBLE);
                }
            }
        });

        loadProxy = new LoadListViewProxy(listView);
        loadProxy.setThreshold(6);
        //广告banner
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_banner, listView, false);
        bannerContainer = header.findViewById(R.id.bannerContainer);
        // Must run after bannerContainer is found, because it rewrites that view's layout params.
        sizeBannerHeader();
        // The adapter keeps this same banners list, which showBanners refills.
        bannerAdapter = new FuliPagerAdapter(context, bannerContainer, banners);
        ViewPager viewpager = (ViewPager) header.findViewById(R.id.bannerViewpager);
        viewpager.setAdapter(bannerAdapter);
        pageIndicator = (CirclePageIndicator) header.findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewpager);
        // Stays hidden until showBanners receives a non-empty array.
        bannerContainer.setVisibility(View.GONE);
        listView.addHeaderView(header);
        //分类数据适配器
        categories = new ArrayList<>();
        // V1 only creates the older adapter; V2 first adds a 10 dip spacer and the wish header as
        // non-selectable headers below the banner.
        switch (activityStyle) {
            case V1:
                adapter = new ExpandableActivityAdapterOld(context, categories, listView);
                break;
            case V2:
                View wishMarginTop = new View(getActivity());
                wishMarginTop.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                                .getDisplayMetrics())));
                listView.addHeaderView(wishMarginTop, null, false);

                wishHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.item_wish_group, listView, false);
                LinearLayout frame = new LinearLayout(context);
                // The frame stays in the list as the header, while showWishList toggles the
                // visibility of the inner wish view.
                frame.addView(wishHeaderView);
                listView.addHeaderView(frame, null, false);
                adapter = new ExpandableActivityAdapter(context, categories, listView);
                break;
        }
        // All headers are added before this call, because older Android versions do not allow
        // addHeaderView after setAdapter.
        listView.setAdapter(adapter);

        // Expands every group the adapter has so far; showActivities repeats this once category
        // data arrives.
        for (int groupPosition = 0; groupPosition < adapter.getGroupCount(); groupPosition++)
            listView.expandGroup(groupPosition);

        setListeners();

        // Restores the position only if the item count matches: on first creation savedCount is 0
        // while the list already counts the banner header, so nothing is restored.
        if (savedCount == listView.getAdapter().getCount())
            listView.setSelectionFromTop(savedFirstPosition, savedTop);

        // The threshold is offset past the headers: with V1 (one header) the button appears from
        // position 5, and with V2 (three headers) from position 7.
        fab.setFirstShowPosition(listView.getHeaderViewsCount() + 4);
        super.onViewCreated(contentView, savedInstanceState);
    }

    @Override
    public void showBanners(Banner[] banners) {
        // A null or empty array hides the whole banner area.
        if (banners != null && banners.length > 0) {
            bannerContainer.setVisibility(View.VISIBLE);
            // The page indicator appears only when there is more than one banner to swipe between.
            pageIndicator.setVisibility(banners.length > 1 ? View.VISIBLE : View.GONE);
            this.banners.clear();
            this.banners.addAll(Arrays.asList(banners));
            bannerAdapter.notifyDataSetChanged();
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWishList(TodayActivityResult.Wishs[] wishes) {
        if (activityStyle.equals(CustomResult.ActivityStyle.V2)) {
            // The wish header is shown only when the array is empty and is hidden as soon as any
            // wishes arrive; V1 ignores wishes entirely.
            wishHeaderView.setVisibility(wishes.length > 0 ? View.GONE : View.VISIBLE);
            ((ExpandableActivityAdapter) adapter).setWishGroups(wishes);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showProducts(Product[] relatedProducts) {
        // The first product decides the route, so the array must hold at least one product; if its
        // URL is not an activity-detail URL, only that product opens.
        String url = relatedProducts[0].getUrl();
        if (!UrlMap.ACTIVITY_DETAIL.isPattern(url)) {
            openProduct(relatedProducts[0]);
        } else {
            // For [activity A, web B, activity C] this collects ids A and C, each with a blank
            // name, and opens them together; each id is narrowed from long to int.
            ArrayList<Integer> activityIds = new ArrayList<>();
            ArrayList<String> activityNames = new ArrayList<>();
            for (Product product : relatedProducts) {
                if (UrlMap.ACTIVITY_DETAIL.isPattern(product.getUrl())) {
                    activityIds.add((int) product.getId());
                    activityNames.add("");
                }
            }
            startActivity(ActivityGoods.newIntent(context, activityIds, activityNames));
        }
    }

    public void openProduct(Product product) {
        startActivity(WebViewActivity.createIntent(getContext(), "", product.getUrl()));
    }

    @Override
    public void showBanner(Banner banner) {
        startActivity(FuliActivity.createIntent(context, banner.getId(), banner.getTitle()));
    }

    public void showActivities(TodayActivityResult data) {
        categories.clear();
        // The group count used by the expand loop below comes from the refilled categories, so new
        // groups are expanded before the list redraws.
        categories.addAll(Arrays.asList(data.getCategories()));
        for (int groupPosition = 0; groupPosition < adapter.getGroupCount(); groupPosition++)
            listView.expandGroup(groupPosition);
        adapter.notifyDataSetChanged();

        // Posting the report defers it until the list has laid out the new rows, so the last
        // visible position is up to date.
        listView.post(new Runnable() {
            @Override
            public void run() {
                reportVisibleItems(0);
            }
        });

        if (firstLoad) {
            firstLoad = false;
            // Shows at most one kind of prompt: when the rating prompt appears, the login popup
            // and the update check are both skipped.
            if (!leadRating.showIfEligible()) {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PopupLogin.show(context.getApplicationContext());
                    }
                }, 1000L);

                // Avoids starting a second update check while one is still running.
                if (!update.isChecking()) {
                    update.checkUpdate();
                }
            }
        }
    }

    @Override
    public ExpandableListView getListView() {
        return listView;
    }

    @Override
    public void setRefreshing(boolean smooth) {
        // When the list is already at the very top, this starts the pull-to-refresh; otherwise it
        // only scrolls back to the top.
        if (listView.getFirstVisiblePosition() == 0 && (listView.getChildCount() > 0 && listView.getChildAt
                (0).getTop() == 0)) {
            pullToRefreshList.setRefreshing(true);
        } else {
            if (smooth) {
                // Long smooth scrolls are shortened: from position 40 the list first jumps to 7
                // and then animates from there to 0.
                if (listView.getFirstVisiblePosition() > 7)
                    listView.setSelection(7);
                listView.smoothScrollToPosition(0);
            } else {
                listView.setSelection(0);
            }
        }
    }

    @Override
    public void setActive(boolean active) {
        filterFlag = active;
        // The presenter may not exist yet; in that case buildPresenter applies filterFlag when it
        // creates the presenter.
        if (presenter != null)
            ((TodayPresenter) presenter).setAutoRefresh(filterFlag);
    }

    @Override
    protected TodayPresenter createPresenter() {
        return buildPresenter();
    }

    protected TodayPresenter buildPresenter() {
        TodayPresenter presenter = new TodayPresenter();
        presenter.setAutoRefresh(filterFlag);
        return presenter;
    }

    @Override
    public void showData(TodayActivityResult activityResult) {
        showActivities((TodayActivityResult) activityResult);
    }

    @Override
    public void showNoMore() {
        // Both paths end the pull-to-refresh spinner; this one also switches the load footer to
        // its end state.
        pullToRefreshList.onRefreshComplete();
        loadProxy.showEnd();
    }

    @Override
    public void enableLoadMore() {
        pullToRefreshList.onRefreshComplete();
        loadProxy.showIdle();
    }

    @Override
    public void showRetry() {
        // Asks the user to sign in by opening LoginActivity.
        startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public void showWeb(String title, String url) {
        startActivity(WebViewActivity.createIntent(context, title, url));
    }

    @Override
    public void showGoods(String name, long goodsId) {
        // The goods id is narrowed to int, and the intent is started with FLAG_ACTIVITY_NEW_TASK.
        startActivity(GoodsDetailActivity.createIntentById(context, (int) goodsId, name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void showActivity(String name, long goodsId) {
        startActivity(ActivityGoods.newIntent(context, goodsId, name));
    }

    /**
     * Must run after onViewCreated has created fab, bannerAdapter, listView, loadProxy and
     * pullToRefreshList, because each of them gets a listener here.
     */
    private void setListeners() {
        //悬浮按钮点击事件
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRefreshing(true);
            }
        });
        //广告点击事件
        bannerAdapter.setOnItemClickListener(new FuliPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ((TodayPresenter) presenter).onBannerClicked(position);
            }
        });
        //首页分类、商品列表点击事件
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so groups expanded in code can never be
                // collapsed by the user.
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long
                    id) {
                // A child is a wish (from V2 wish groups) or a product; a wish with a URL opens in
                // the web view, and a wish without one is handed to the presenter.
                Object item = adapter.getChild(groupPosition, childPosition);
                if (item instanceof TodayActivityResult.Wishs.Wish) {
                    TodayActivityResult.Wishs.Wish wish = (TodayActivityResult.Wishs.Wish) item;
                    if (!TextUtils.isEmpty(wish.getUrl())) {
                        Intent intent = WebViewActivity.createIntent(context, "", wish.getUrl());
                        startActivity(intent);
                    } else {
                        ((TodayPresenter) presenter).onWishClicked(wish);
                    }
                } else if (item instanceof Product) {
                    // The presenter receives the adapter's group and child ids, not the raw
                    // positions.
                    int categoryPos = (int) adapter.getGroupId(groupPosition);
                    int goodsPos = (int) adapter.getChildId(groupPosition, childPosition);
                    ((TodayPresenter) presenter).showProductsFrom(categoryPos, goodsPos);
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
        //列表滑动监听，停止滑动时上报可见项
        loadProxy.addScrollListener(new AbsListView.OnScrollListener() {
            private int lastPosition = 0;
            private long lastTime = 0;
            private double scrollSpeed = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    reportVisibleItems(0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (lastPosition != firstVisibleItem) {
                    long time = System.currentTimeMillis();
                    long dt = time - lastTime;
                    // Rows per second, based on the time between changes of the first visible row:
                    // a gap of 250 ms gives 4.0.
                    scrollSpeed = (1 / (double) dt) * 1000.0;
                    lastPosition = firstVisibleItem;
                    lastTime = time;

                    if (Math.abs(scrollSpeed) > 2) {
                    }
                }
                // Every scroll event is passed on so the button can compare the position with its
                // first-show position.
                fab.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        //滑动到头部释放加载
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<PinnedHeaderExpandableListView> refreshView) {
                ((TodayPresenter) presenter).refresh();
            }
        });
        //滑动到底部释放加载
        loadProxy.setLoadListener(new LoadListViewProxy$OnLoadListener() {
            @Override
            public void onLoadMore() {
                ((TodayPresenter) presenter).endRefresh();
            }
        });
    }

    /**
     * Stretches the banner to the full window width and keeps the banner_x to banner_y ratio:
     * width 1080 with dimensions 720 by 300 gives height 450, and integer division drops any
     * remainder.
     */
    private void sizeBannerHeader() {
        int windowWidth = getResources().getDisplayMetrics().widthPixels;
        int defaultWidth = getResources().getDimensionPixelSize(R.dimen.banner_x);
        int defaultHeight = getResources().getDimensionPixelSize(R.dimen.banner_y);
        ViewGroup.LayoutParams bannerLayouts = bannerContainer.getLayoutParams();
        bannerLayouts.width = windowWidth;
        bannerLayouts.height = (defaultHeight * bannerLayouts.width) / defaultWidth;
        bannerContainer.setLayoutParams(bannerLayouts);
    }

    /**
     * Collects flat list positions, including header rows, from firstVisibleItem up to the last
     * visible one. Callers that pass 0 therefore report every position from the top, and if last
     * is below the start the set is empty.
     */
    private void reportVisibleItems(int firstVisibleItem) {
        int last = listView.getLastVisiblePosition();
        Set<Integer> productIds = new HashSet<>();
        for (int i = firstVisibleItem; i <= last; i++) {
            productIds.add(i);
        }
        ((TodayPresenter) presenter).addProductIds(productIds);
    }
}
