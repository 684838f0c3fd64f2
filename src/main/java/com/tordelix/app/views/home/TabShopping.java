/*
 * Shows goods in a pull-to-refresh staggered grid and, while the tab is both resumed and selected,
 * pops queued order messages as custom toasts one at a time. The presenter loads pages and drives
 * the grid through showData, enableLoadMore and showNoMore. Pulling down calls refresh, the
 * load-more listener calls endRefresh, and a tapped item goes to the presenter, which calls back
 * openGoodsDetail. Order messages are fetched whenever a HomeRequestSuccessedEvent arrives on the
 * event bus; they land in orderToasts and are drained by a TimeTickHandler whose callback shows
 * the head and schedules the next. onViewCreated assigns every view field, so the listeners and
 * grid methods rely on it having run.
 */
package com.tordelix.app.views.home;

import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;
import com.tordelix.app.TimeTickHandler$Callback;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.tordelix.app.R;
import com.tordelix.app.TimeTickHandler;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.adapter.GoodsAdapter;
import com.tordelix.app.event.HomeRequestSuccessedEvent;
import com.tordelix.app.mvp.MvpLceTab;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.api.CommentApi;
import com.tordelix.app.net.api.ShareApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.OrderToast;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.goods.GoodsDetailActivity;
import com.tordelix.app.views.share.ShareProgressFragment;
import com.tordelix.app.widget.FloatingActionButton;
import com.tordelix.app.widget.LoadListViewProxy;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TabShopping extends MvpLceTab<Goods[], TabShoppingPresenter.TabShoppingView, TabShoppingPresenter> implements TabShoppingPresenter.TabShoppingView {
    /**
     * Converts density-independent pixels to pixels, adding 0.5 before the int cast so the result
     * rounds to nearest; for example 65 dp at density 2.0 gives 130.5, which casts to 130.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * The toast timer runs only when both flags are true; resumed follows onResume and onPause,
     * while visible follows setSelected.
     */
    private boolean resumed = false;
    private boolean visible = false;
    FloatingActionButton floatingActionButton;
    private PullToRefreshStaggeredGridView pullToRefreshGrid;
    private LoadListViewProxy loadListProxy;
    private StaggeredGridView gridView;
    private List<Goods> goodsList;
    GoodsAdapter goodsAdapter;
    protected Context appContext;
    TimeTickHandler timeTickHandler;
    /**
     * Queue of pending order messages; the tick callback and the timer setup both read index 0 as
     * the next one to show.
     */
    List<OrderToast> orderToasts = new ArrayList<>();

    /**
     * On each tick, shows and removes the head of the queue, then re-arms the handler with the new
     * head's delay if anything remains. The first delay, set by startToastTimer or
     * showOrderToasts, is getTime() seconds; later delays add 3500 ms on top, so a head with
     * getTime() of 5 waits 8500 ms. Once the queue is empty no further delay is set, so no new
     * tick is scheduled from here.
     */
    private TimeTickHandler$Callback toastCallback = new TimeTickHandler$Callback() {
        @Override
        public void onTick() {
            if (orderToasts.size() > 0) {
                OrderToast toast = orderToasts.get(0);
                showOrderToast(toast);

                orderToasts.remove(0);
            }

            if (orderToasts.size() > 0) {
                OrderToast toast = orderToasts.get(0);
                timeTickHandler.setIntervalMillis(toast.getTime() * 1000 + 3500);
                timeTickHandler.stop();
                timeTickHandler.scheduleNext();
            }
        }
    };

    /**
     * A single Toast reused for every message; it is built on first use and cancelled by
     * stopToastTimer, and later messages only swap its view.
     */
    private Toast toast5;

    /**
     * Collects the adapter item ids from position start through the last visible position and
     * hands them to the presenter; the Set collapses duplicate ids. Callers pass 0, so rows above
     * the first visible one are included too.
     */
    private void prefetchVisible(int start) {
        int endIndex = gridView.getLastVisiblePosition();
        Set<Integer> prefetchIds = new HashSet<>();
        for (int i = start; i <= endIndex; ++i) {
            prefetchIds.add((int) goodsAdapter.getItemId(i));
        }

        ((TabShoppingPresenter) presenter).addGoodsIds(prefetchIds);
    }

    /**
     * Inflates a fresh toast_order layout for each message, sets its text, and attaches it to the
     * shared toast.
     */
    private void showOrderToast(OrderToast toast) {
        LayoutInflater inflater = LayoutInflater.from(appContext);
        View layout = inflater.inflate(R.layout.toast_order, null);
        TextView orderToastText = (TextView) layout.findViewById(R.id.order_toast_text);
        orderToastText.setText(toast.getText());

        // Position and duration are set only once, when the toast is first built: centred
        // horizontally, with an x offset of 0 and a y offset of 65 dp from the bottom, at long
        // duration.
        if (null == toast5) {
            toast5 = new Toast(appContext);

            int canvasMargin = dpToPx(appContext, 0);
            int toggleBtnMargin = dpToPx(appContext, 65);
            toast5.setGravity(Gravity.CENTER | Gravity.BOTTOM, canvasMargin, toggleBtnMargin);
            toast5.setDuration(Toast.LENGTH_LONG);
        }
        toast5.setView(layout);
        toast5.show();
    }

    /**
     * Arms the timer with the current head's delay, but only when the fragment is resumed and the
     * tab is visible; an empty queue schedules nothing. The handler is created lazily, either here
     * or in showOrderToasts.
     */
    private void startToastTimer() {
        if (resumed && visible) {
            if (orderToasts != null && orderToasts.size() > 0) {
                if (timeTickHandler == null) {
                    timeTickHandler = new TimeTickHandler(toastCallback);
                }

                OrderToast toast = orderToasts.get(0);
                timeTickHandler.setIntervalMillis(toast.getTime() * 1000);
                timeTickHandler.stop();
                timeTickHandler.scheduleNext();
            }
        }
    }

    /**
     * Halts pending ticks and hides any toast on screen; either field may still be null if no
     * message was ever queued. The queue itself is kept, so the next startToastTimer resumes from
     * the same head.
     */
    private void stopToastTimer() {
        if (null != timeTickHandler) {
            timeTickHandler.stop();
        }

        if (null != toast5) {
            toast5.cancel();
        }
    }

    private void setListeners() {
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop(true);
            }
        });

        // Pull-to-refresh reloads the first page through the presenter; the spinner is cleared
        // later by enableLoadMore or showNoMore.
        pullToRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                ((TabShoppingPresenter) presenter).refresh();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item id is passed on as an index; the presenter treats it as a
                // position in its data array and ignores out-of-range values.
                int goodsId = (int) parent.getAdapter().getItemId(position);
                ((TabShoppingPresenter) presenter).addGoodsToCart(goodsId);
            }
        });

        loadListProxy.addScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstVisibleItem = 0;
            private long lastScrollTimeMillis = 0;
            private double scrollSpeed = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Speed is measured only when the first visible position changes: 1000 divided by
                // the milliseconds since the previous change. A change 100 ms after the last gives
                // 10 items per second, above 4, so reset is called; a change 500 ms after gives 2,
                // so release is called. The first change measures from time zero and therefore
                // calls release, while a zero gap yields infinity and calls reset.
                if (lastFirstVisibleItem != firstVisibleItem) {
                    long currentTimeMillis = System.currentTimeMillis();
                    long dt = currentTimeMillis - lastScrollTimeMillis;
                    scrollSpeed = 1.0 / dt * 1000;
                    lastFirstVisibleItem = firstVisibleItem;
                    lastScrollTimeMillis = currentTimeMillis;

                    // items per second
                    if (Math.abs(scrollSpeed) > 4.0) {
                        goodsAdapter.reset();
                    } else {
                        goodsAdapter.release();
                    }
                }

                // Every scroll event, not only a position change, is forwarded to the floating
                // button, whose first-show position is set in onViewCreated.
                floatingActionButton.onScroll(
                        view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, ids from the top of the list through the last visible row
                // are prefetched and the adapter is released.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    prefetchVisible(0);
                    goodsAdapter.release();
                }
            }
        });

        // Reaching the proxy's load threshold requests the next page through the presenter's
        // endRefresh.
        loadListProxy.setLoadListener(new LoadListViewProxy$OnLoadListener() {
            @Override
            public void onLoadMore() {
                ((TabShoppingPresenter) presenter).endRefresh();
            }
        });
    }

    /**
     * Requests the order messages; on success they replace the queue via showOrderToasts, while
     * errors are ignored and leave the queue unchanged.
     */
    private void loadOrderToasts() {
        Request request = CommentApi.getVisitMessages(new RequestCallback<OrderToast[]>() {
            @Override
            public void onSuccess(OrderToast[] result) {
                showOrderToasts(result);
            }

            @Override
            public void onError(int status, String error) {
            }

            @Override
            public void onUnknownError() {
            }
        });

        // The request is sent only once it is added to the application's shared queue.
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public int getErrorIconRes() {
        return R.drawable.ic_loading_error;
    }

    @Override
    public int getEmptyIconRes() {
        return R.drawable.ic_empty_box2;
    }

    @Override
    public String getErrorMessage(Context context) {
        return context.getString(R.string.error_network);
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.fragment_tab_shopping, parent, true);
    }

    @Override
    public void openGoodsDetail(Goods goods) {
        // The intent is built from the application context captured in onAttach.
        Intent intent = GoodsDetailActivity.createIntentById(appContext, goods.getId(), goods.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void showData(Goods[] data) {
        Goods[] goodsesData = (Goods[]) data;
        showGoods(goodsesData);
    }

    /**
     * goodsList is the list handed to the adapter in onViewCreated; it is cleared and refilled in
     * place, and then the adapter is notified.
     */
    public void showGoods(Goods[] goodsesData) {
        loadListProxy.showIdle();

        goodsList.clear();
        goodsList.addAll(Arrays.asList(goodsesData));
        goodsAdapter.notifyDataSetChanged();

        // Prefetching waits 100 ms so the grid can lay out the new rows before
        // getLastVisiblePosition is read.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                prefetchVisible(0);
            }
        }, 100);

        if (goodsList.size() > 0) {
            // A one-shot layout listener sets the adapter to two columns if none are set yet, then
            // removes itself so it runs only once.
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (goodsAdapter.getColumns() == 0) {
                        goodsAdapter.setColumns(2);
                    }
                    gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

    /**
     * Ignored unless the fragment is resumed. This replaces any queued toasts; they are scheduled
     * only while the tab is visible. An empty array clears the queue without rescheduling.
     */
    public void showOrderToasts(OrderToast[] toasts) {
        if (isResumed()) {
            orderToasts.clear();
            orderToasts.addAll(Arrays.asList(toasts));

            if (null == timeTickHandler) {
                timeTickHandler = new TimeTickHandler(toastCallback);
            }

            if (visible && orderToasts.size() > 0) {
                OrderToast toast = orderToasts.get(0);
                timeTickHandler.setIntervalMillis(toast.getTime() * 1000);
                timeTickHandler.stop();
                timeTickHandler.scheduleNext();
            }
        }
    }

    @Override
    public String getEmptyMessage(Context context) {
        return context.getString(R.string.empty_shopping);
    }

    @Override
    public View createLoadingView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.loading_view, null);
    }

    @Override
    public void setSelected(boolean isVisibleToUser) {
        // Tab selection updates the visible flag and tells the presenter, which refreshes if its
        // data is missing or stale. It also logs an analytics event when the tab is shown, and
        // starts or stops the toast timer to match.
        visible = isVisibleToUser;
        if (null != presenter) {
            ((TabShoppingPresenter) presenter).setTabVisible(isVisibleToUser);
        }

        if (isVisibleToUser) {
            Utils.trackEvent(appContext, "happy_shopping");
        }

        if (visible) {
            startToastTimer();
        } else {
            stopToastTimer();
        }
    }

    @Override
    public void scrollToTop(boolean toTop) {
        // At the very top of the list, the pull-to-refresh view is put into refreshing state.
        // Otherwise the list is emptied and refilled with the same items, so the adapter rebinds
        // every row, and the grid jumps back to its first row.
        if (gridView.getFirstVisiblePosition() == 0 &&
                gridView.getChildCount() > 0 && gridView.getChildAt(0).getTop() == 0) {
            pullToRefreshGrid.setRefreshing(true);
        } else {
            List<Goods> reloadGoodsList = new ArrayList<>();
            reloadGoodsList.addAll(goodsList);

            goodsList.clear();
            goodsAdapter.notifyDataSetChanged();

            goodsList.addAll(reloadGoodsList);
            goodsAdapter.notifyDataSetChanged();
            gridView.setSelection(0);
        }
    }

    @Override
    public void enableLoadMore() {
        // Both end states clear the pull-to-refresh spinner; they differ only in whether the proxy
        // shows idle, with more pages possible, or the end marker.
        loadListProxy.showIdle();
        pullToRefreshGrid.onRefreshComplete();
    }

    @Override
    public void showNoMore() {
        loadListProxy.showEnd();
        pullToRefreshGrid.onRefreshComplete();
    }

    @Override
    protected TabShoppingPresenter createPresenter() {
        return createPresenter5();
    }

    protected TabShoppingPresenter createPresenter5() {
        // The new presenter is seeded with the current visible flag so that a selection made
        // before it existed is kept; setTabVisible also checks isDataMissing and may call refresh
        // right here.
        TabShoppingPresenter p = new TabShoppingPresenter();
        p.setTabVisible(visible);
        return p;
    }

    @Override
    public int getLoadingIconRes() {
        return R.drawable.ic_loading;
    }

    @Override
    public int getLoadingMessageIconRes() {
        return R.drawable.ic_loading_gray;
    }

    @Override
    public int getErrorBackgroundRes() {
        return android.R.color.transparent;
    }

    @Override
    public int getEmptyBackgroundRes() {
        return android.R.color.transparent;
    }

    @Override
    public String getTabTitle(Context context) {
        return context.getString(R.string.tab_shopping);
    }

    @Override
    public String getActivityTitle(Context context) {
        return context.getString(R.string.tab_shopping);
    }

    @Override
    public int getNormalIconRes() {
        return R.drawable.ic_tab_shopping_normal;
    }

    @Override
    public int getSelectedIconRes() {
        return R.drawable.ic_tab_shopping_selected;
    }

    @Override
    public int getNormalBackgroundRes() {
        return android.R.color.transparent;
    }

    @Override
    public int getSelectedBackgroundRes() {
        return android.R.color.transparent;
    }

    /**
     * The title bar's right button is the share button; its click reaches onTabVisible.
     */
    @Override
    public int getMarginBottomRes() {
        return CustomResult.ToolBarButton.SHARE.srcResId;
    }

    @Override
    public int getBarTextRes() {
        return CustomResult.ToolBarButton.SHARE.bgResId;
    }

    @Override
    public void onTabVisible() {
        // Opens the share progress dialog for the home share type, tagged "shopping".
        ShareProgressFragment.newInstance(ShareApi.ShareType.HOME, "shopping")
                .show(getFragmentManager(), "share_progress");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the application context is kept; showOrderToast, openGoodsDetail and setSelected
        // use it.
        appContext = activity.getApplicationContext();
    }

    /**
     * Event-bus handler, active between onStart and onStop; each successful home request reloads
     * the order messages.
     */
    public void onEvent(HomeRequestSuccessedEvent event) {
        loadOrderToasts();
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
        stopToastTimer();
    }

    @Override
    public void onResume() {
        // resumed is set before startToastTimer runs, because startToastTimer checks it together
        // with visible.
        resumed = true;
        super.onResume();
        startToastTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so order messages are fetched only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every view field and the adapter are assigned before setListeners, which dereferences
        // them, and before super.onViewCreated.
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab);
        pullToRefreshGrid = (PullToRefreshStaggeredGridView) view.findViewById(R.id.goods_list);

        gridView = pullToRefreshGrid.getRefreshableView();
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        loadListProxy = new LoadListViewProxy(gridView);
        loadListProxy.setThreshold(6);

        goodsList = new ArrayList<>();
        goodsAdapter = new GoodsAdapter(getActivity(), goodsList, false, true);
        gridView.setAdapter(goodsAdapter);

        // The header view count is added so that the position of 4 is counted among goods rows
        // rather than headers.
        floatingActionButton.setFirstShowPosition(4 + gridView.getHeaderViewsCount());

        setListeners();
        super.onViewCreated(view, savedInstanceState);
    }
}
