/*
 * Shows a two-column grid of goods for the first entry in a list of activity ids and names passed
 * through the intent, with a header for the activity detail, a sort bar, pull-to-refresh and a
 * load-more footer. User actions such as collect, sort, pull, item click and load more go to
 * ActivityGoodsPresenter, which calls back through the view methods (showActivityDetail, showData,
 * enableLoadMore, showNoMore and others). goodsList is the same list object that GoodsAdapter
 * renders, so every change to it is followed by notifyDataSetChanged. While more than one id is
 * queued, the footer relaunches this screen without the head id, and onNewIntent re-parses the
 * intent and points the presenter at the new head. Ids of the visible goods are reported to the
 * presenter when scrolling stops, after data arrives and on resume.
 */
package com.tordelix.app.views.goods;

import com.tordelix.app.ui.GoodsHeaderView$OnDescChangeListener;
import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.adapter.GoodsAdapter;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.net.api.ActivityDetailApi;
import com.tordelix.app.net.api.ShareApi;
import com.tordelix.app.net.model.ActivityDetail;
import com.tordelix.app.net.model.ActivityDetailResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.ui.GoodsHeaderView;
import com.tordelix.app.ui.GoodsSortBar;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.account.LoginActivity;
import com.tordelix.app.views.share.ShareQRProgressFragment;
import com.tordelix.app.widget.FloatingActionButton;
import com.tordelix.app.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ActivityGoods extends MvpLceActivity<ActivityDetailResult, ActivityGoodsPresenter.ActivityGoodsView, ActivityGoodsPresenter> implements
        ActivityGoodsPresenter.ActivityGoodsView {
    /**
     * Wraps a single activity into one-element lists so both entry points build the same extras;
     * the id is narrowed to int because the list holds Integer.
     */
    public static Intent newIntent(Context context, long activityId, String activityName) {
        ArrayList<Integer> activityIds = new ArrayList<Integer>();
        ArrayList<String> activityNames = new ArrayList<String>();
        activityIds.add((int) activityId);
        activityNames.add(activityName);
        return newIntent(context, activityIds, activityNames);
    }

    /**
     * The two lists are parallel: the name at index i belongs to the id at index i, and index 0 is
     * the activity shown; the footer click and onNewIntent rely on that pairing.
     */
    public static Intent newIntent(Context context, ArrayList<Integer> activityIds,
                                   ArrayList<String> activityNames) {
        Intent intent = new Intent(context, ActivityGoods.class);
        intent.putExtra("extra.activity_ids", activityIds);
        intent.putExtra("extra.activity_names", activityNames);
        return intent;
    }

    /**
     * Overwrites both fields from the given intent; it runs from buildPresenter, onCreate and
     * onNewIntent.
     */
    private void parseIntent(Intent intent) {
        activityIds = intent.getIntegerArrayListExtra("extra.activity_ids");
        activityNames = intent.getStringArrayListExtra("extra.activity_names");
    }

    /**
     * Head of the list is the current activity; any later entries are queued for the footer's
     * view-next action.
     */
    ArrayList<Integer> activityIds;
    ArrayList<String> activityNames;

    private View loadingView2;
    private TextView titleView2;
    private ImageView collectIcon;
    private View emptyView;
    private PullToRefreshStaggeredGridView refreshLayout;
    private StaggeredGridView gridView;
    private LoadListViewProxy loadMoreProxy;
    private GoodsHeaderView headerView;
    private GoodsSortBar sortBar;

    GoodsAdapter goodsAdapter;
    /**
     * Passed to GoodsAdapter in onCreate, so it must be cleared and refilled in place rather than
     * reassigned.
     */
    private List<Goods> goodsList;
    FloatingActionButton floatingButton;

    /**
     * Converts grid positions to adapter indexes by subtracting the header rows and clamps to the
     * list end. Example: one header, startPos 0, last visible position 5 and 10 goods give
     * lastIndex min(4, 9) = 4, so indexes 0 to 4 are sent. With an empty list lastIndex is -1 and
     * an empty set is sent.
     */
    private void reportVisibleGoods(int startPos) {
        int headerCount = gridView.getHeaderViewsCount();
        int lastIndex = Math.min(gridView.getLastVisiblePosition() - headerCount, goodsList.size() - 1);
        HashSet<Integer> toReport = new HashSet<Integer>();
        for (int i = Math.max(startPos - headerCount, 0); i <= lastIndex; i++) {
            toReport.add((int) goodsAdapter.getItemId(i));
        }
        ((ActivityGoodsPresenter) presenter).addGoodsIds(toReport);
    }

    private void bindListeners() {
        collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityGoodsPresenter) presenter).toggleFavorite();
            }
        });
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshGoodsList(true);
            }
        });
        sortBar.setOnSortChangedListener(new GoodsSortBar.OnSortChangedListener() {
            @Override
            public void onSortChanged(ActivityDetailApi.GoodsSort goodsSort) {
                // Clears the old results and scrolls to the top before the presenter loads the new
                // sort order.
                resetGoods();
                ((ActivityGoodsPresenter) presenter).changeSort(goodsSort);
            }
        });

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                ((ActivityGoodsPresenter) presenter).refresh();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the header row, so the id is read through the parent's
                // adapter rather than by indexing goodsList.
                int goodsId = (int) parent.getAdapter().getItemId(position);
                ((ActivityGoodsPresenter) presenter).onGoodsClick(goodsId);
            }
        });

        loadMoreProxy.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the head of both lists in place, which also shortens this activity's own
                // lists, then launches the screen with the rest; ids [7, 9, 12] become [9, 12].
                // With a single id the click does nothing.
                if (activityIds.size() > 1) {
                    activityIds.remove(0);
                    activityNames.remove(0);
                    Intent intent = ActivityGoods.newIntent(ActivityGoods.this, activityIds, activityNames);
                    startActivity(intent);
                }
            }
        });

        loadMoreProxy.setLoadListener(new LoadListViewProxy$OnLoadListener() {
            @Override
            public void onLoadMore() {
                ((ActivityGoodsPresenter) presenter).endRefresh();
            }
        });
        // Fields below belong to this one listener and track how fast the first visible row
        // changes.
        loadMoreProxy.addScrollListener(new AbsListView.OnScrollListener() {
            private long lastScrollTime = 0;
            private double scrollSpeed = 0.0;
            private int lastFirstVisible = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, every visible item is reported from the top of the adapter
                // and the adapter is told to release.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    reportVisibleGoods(0);
                    goodsAdapter.release();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Speed is 1000 divided by the milliseconds since the last change of the first
                // visible row. A change 200 ms after the previous one gives 5 per second, above 4,
                // so the adapter resets; 500 ms gives 2, so it releases. The first change compares
                // against time 0 and gives a speed near zero, and two changes in the same
                // millisecond give Infinity.
                if (lastFirstVisible != firstVisibleItem) {
                    long curTime = System.currentTimeMillis();
                    // changes of the first visible item per second
                    scrollSpeed = 1d / (curTime - lastScrollTime) * 1000;
                    lastFirstVisible = firstVisibleItem;
                    lastScrollTime = curTime;
                    if (Math.abs(scrollSpeed) > 4.0) {
                        goodsAdapter.reset();
                    } else {
                        goodsAdapter.release();
                    }
                }
                // Forwarded on every scroll callback, not only when the first visible row changes.
                floatingButton.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

    }

    /**
     * Fills the title, header, sort bar sizes and collect icon from one detail object.
     */
    @Override
    public void showActivityDetail(ActivityDetail activityDetail) {
        setTitle(activityDetail.getBrand());
        headerView.setActivityDetail(activityDetail);
        sortBar.setAllSizes(activityDetail.getSizes());
        setCollected(activityDetail.isCollected());
    }

    public void showGoods(ActivityDetailResult result) {
        Goods[] goodses = result.getGoodses();
        // No goods shows the empty view over the grid's parent and hides the pull-to-refresh grid;
        // otherwise the reverse.
        emptyView.setVisibility(goodses.length > 0 ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(goodses.length > 0 ? View.VISIBLE : View.GONE);
        goodsList.clear();
        goodsList.addAll(Arrays.asList(goodses));
        goodsAdapter.notifyDataSetChanged();
        // The 100 ms delay gives the grid time to lay out the new items before reportVisibleGoods
        // reads its last visible position.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportVisibleGoods(0);
                // older platforms get an extra refresh
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    goodsAdapter.notifyDataSetChanged();
                }
            }
        }, 100);
    }

    @Override
    public void showGoodsDetail(Goods goods) {
        Intent intent = GoodsDetailActivity.createIntentById(this, goods.getId(), goods.getName());
        // NEW_TASK is added to the intent, so the detail screen is started with that flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void showData(ActivityDetailResult model) {
        showGoods(model);
    }

    @Override
    public void setCollected(boolean isCollected) {
        collectIcon.setImageResource(isCollected ? R.drawable.ic_navbar_btn_collect_toggled :
                R.drawable.ic_navbar_btn_collect);
    }

    @Override
    protected ActivityGoodsPresenter createPresenter() {
        // buildPresenter parses the intent itself, so the presenter gets the head id whether or
        // not onCreate has parsed it yet.
        return buildPresenter();
    }

    @Override
    public void setLoadEnabled(boolean enabled) {
        sortBar.setEnabled(enabled);
    }

    public void refreshGoodsList(boolean hasMore) {
        // clear and re-add the same items to redraw the whole list
        List<Goods> repickedList = new ArrayList<Goods>();
        // A copy is needed because goodsList is cleared next, and the adapter is notified once
        // while empty and once refilled.
        repickedList.addAll(goodsList);
        goodsList.clear();
        goodsAdapter.notifyDataSetChanged();
        goodsList.addAll(repickedList);
        goodsAdapter.notifyDataSetChanged();
        // The back-to-top button calls this, so the grid jumps back to its first row.
        gridView.setSelection(0);
    }

    @Override
    public void showContent() {
        super.showContent();
        loadingView2.setVisibility(View.VISIBLE);
    }

    @Override
    public void enableLoadMore() {
        // Both this and showNoMore end the pull-to-refresh; they differ only in leaving the footer
        // idle or showing its end state.
        refreshLayout.onRefreshComplete();
        loadMoreProxy.showIdle();
    }

    @Override
    public void hideContent() {
        loadingView2.setVisibility(View.GONE);
    }

    @Override
    public void showNoMore() {
        refreshLayout.onRefreshComplete();
        loadMoreProxy.showEnd();
    }

    protected ActivityGoodsPresenter buildPresenter() {
        parseIntent(getIntent());
        // Only the head id is given to the presenter; onNewIntent moves it to the next id later.
        ActivityGoodsPresenter presenter = new ActivityGoodsPresenter(activityIds.get(0));
        return presenter;
    }

    /**
     * Resets the footer, empties the grid and jumps to the top; hideContent is posted so it runs
     * after the current message rather than inside it.
     */
    public void resetGoods() {
        loadMoreProxy.showIdle();
        goodsList.clear();
        goodsAdapter.notifyDataSetChanged();
        gridView.setSelection(0);
        gridView.post(new Runnable() {
            @Override
            public void run() {
                hideContent();
            }
        });
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches dismissProgress2, so a successful return from the login screen
        // retries the favorite toggle.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            ((ActivityGoodsPresenter) presenter).toggleFavorite();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarEnabled(true);
        parseIntent(getIntent());
        setContentView(R.layout.activity_goods_layout);

        floatingButton = (FloatingActionButton) findViewById(R.id.icon_float_button);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent and handed to setTitleContent, which places it in the title
        // bar.
        View customTitleView = inflater.inflate(R.layout.titlebar_with_collect_icon, null);
        titleView2 = (TextView) customTitleView.findViewById(R.id.text_title);
        collectIcon = (ImageView) customTitleView.findViewById(R.id.btn_collect);
        setTitleContent(customTitleView);

        sortBar = (GoodsSortBar) findViewById(R.id.sort_bar);
        loadingView2 = findViewById(R.id.loading_view2);

        setTitleIcon(R.drawable.ic_nav_bar_share_btn_black, R.drawable.img_nav_bar_press_bg_dark);
        setTitleBadge(R.drawable.ic_nav_bar_back_btn_black, R.drawable.img_nav_bar_press_bg_dark);

        refreshLayout = (PullToRefreshStaggeredGridView) findViewById(R.id.grid_view);
        gridView = refreshLayout.getRefreshableView();
        loadMoreProxy = new LoadListViewProxy(gridView);
        loadMoreProxy.setThreshold(6);
        // Inflated with the grid's parent only for layout params, then added to that parent at
        // full size so it covers the grid area; it stays hidden until showGoods finds no goods.
        emptyView = getLayoutInflater().inflate(R.layout.item_goods_empty,
                (ViewGroup) refreshLayout.getParent(), false);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) refreshLayout.getParent()).addView(emptyView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        headerView = new GoodsHeaderView(this);
        // Any change to the header's description makes the adapter notify, so the grid lays out
        // again.
        headerView.setOnDescChangeListener(new GoodsHeaderView$OnDescChangeListener() {
            @Override
            public void onDescChanged() {
                goodsAdapter.notifyDataSetChanged();
            }
        });
        // The header is added as not selectable and with no data, and it shifts every goods
        // position by the header count.
        gridView.addHeaderView(headerView, null, false);
        setTitle(activityNames.get(0));
        goodsList = new ArrayList<Goods>();
        goodsAdapter = new GoodsAdapter(ActivityGoods.this, goodsList);
        goodsAdapter.setColumns(2);
        gridView.setAdapter(goodsAdapter);
        floatingButton.setFirstShowPosition(gridView.getHeaderViewsCount() + 6);
        // The end text offers the next activity only while more than one id is queued; a null text
        // is set otherwise.
        if (activityIds.size() > 1) {
            loadMoreProxy.setEndText(getString(R.string.view_next));
        } else {
            loadMoreProxy.setEndText(null);
        }
        // Shows the base content but hides loadingView2 until showContent is called again.
        super.showContent();
        hideContent();
        bindListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refreshes title and footer from the new lists, clears the goods and resets the sort, and
        // only then switches the presenter to the new head id.
        parseIntent(intent);

        setTitle(activityNames.get(0));
        loadMoreProxy.showIdle();
        if (activityIds.size() > 1) {
            loadMoreProxy.setEndText(getString(R.string.view_next));
        } else {
            loadMoreProxy.setEndText(null);
        }
        resetGoods();
        sortBar.reset();
        ((ActivityGoodsPresenter) presenter).setActivityId(activityIds.get(0));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatisticsAgent.endPage("detail");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatisticsAgent.startPage("detail");
        // Starts from the first visible grid position; reportVisibleGoods subtracts the header
        // rows itself.
        reportVisibleGoods(gridView.getFirstVisiblePosition());
    }

    @Override
    protected void onTitleRightClick() {
        if (goodsList != null) {
            // Uses up to four images from the front of the list; with two goods only two URLs are
            // passed.
            int imageCount = Math.min(4, goodsList.size());
            String[] goodsImageUrls = new String[imageCount];
            for (int i = 0; i < imageCount; i++) {
                goodsImageUrls[i] = goodsAdapter.getImageUrl(goodsList.get(i).getImage());
            }
            String bgUrl = headerView.getCoverUrl();

            ShareQRProgressFragment shareQRProgressDialogFragment =
                    ShareQRProgressFragment.newInstance(
                            ShareApi.ShareType.ACTIVITY, activityIds.get(0), bgUrl, goodsImageUrls, new String[]{});
            shareQRProgressDialogFragment.show(getSupportFragmentManager(), "share_progress");
        }
        // The share event is logged whether or not the dialog was shown.
        Utils.onEvent(this, "share");
    }

    @Override
    public ActivityDetailApi.GoodsSort initTitleBar() {
        return sortBar.getGoodsSort();
    }

    @Override
    public void dismissProgress2() {
        startActivityForResult(new Intent(ActivityGoods.this, LoginActivity.class),
                100);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes to the custom title view and skips the call while that view has not been inflated
        // yet.
        if (titleView2 != null) {
            titleView2.setText(title);
        }
    }
}
