/*
 * Screen for one welfare entry: a cover header above a pull-to-refresh staggered grid of goods,
 * fed by its presenter through the view callbacks. onCreate builds the header, the empty view and
 * the adapter over a shared goods list, then wires the listeners. Scrolling reports the visible
 * goods ids to the presenter, and scroll speed switches the adapter between reset and release. An
 * empty state opens a phone verification dialog whose outcome either refreshes through the
 * presenter or closes the screen. The cover image can be shared once it has finished loading.
 */
package com.tordelix.app.views.goods;

import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.adapter.GoodsAdapter;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.net.api.ShareApi;
import com.tordelix.app.net.model.Fuli;
import com.tordelix.app.net.model.FuliResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.UserInfo;
import com.tordelix.app.util.BitmapUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.VerifyPhoneFragment;
import com.tordelix.app.views.share.ShareProgressFragment;
import com.tordelix.app.widget.FloatingActionButton;
import com.tordelix.app.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FuliActivity extends MvpLceActivity<FuliResult, FuliPresenter$FuliView, FuliPresenter>
        implements VerifyPhoneFragment.VerifyPhoneListener, FuliPresenter$FuliView {

    /**
     * Read from the intent; it is 0 when the extra is missing.
     */
    private long fuliId;

    /**
     * Builds the launch intent; readIntentExtras reads both extras back under the same keys.
     */
    public static Intent createIntent(Context context, long fuliId, String title) {
        Intent intent = new Intent(context, FuliActivity.class);
        intent.putExtra(EXTRA_FULI_ID, fuliId);
        intent.putExtra(EXTRA_FULI_TITLE, title);
        return intent;
    }

    private static final String EXTRA_FULI_ID = "extra.fuli_id";
    private static final String EXTRA_FULI_TITLE = "extra.fuli_title";

    private View headerView;

    private PullToRefreshStaggeredGridView pullToRefresh;

    private StaggeredGridView gridView;

    private LoadListViewProxy loadMoreProxy;

    private View emptyView;

    private View progressView;

    /**
     * Shared by every cover load: the default cover shows while loading, on failure and for an
     * empty URL, and RGB_565 halves the memory per pixel compared with ARGB_8888.
     */
    private static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_default_cover)
            .showImageOnFail(R.drawable.ic_default_cover)
            .showImageOnLoading(R.drawable.ic_default_cover)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * A missing or empty title falls back to the default title resource.
     */
    private void readIntentExtras(Intent intent) {
        fuliId = intent.getLongExtra(EXTRA_FULI_ID, 0);
        fuliTitle = intent.getStringExtra(EXTRA_FULI_TITLE);
        if (TextUtils.isEmpty(fuliTitle)) {
            fuliTitle = getString(R.string.title_fuli);
        }
    }

    @Override
    public void showFuli(Fuli fuli) {
        if (fuli != null) {
            contentContainer.setVisibility(View.VISIBLE);
            // Marks the cover as not loaded before each load, so getCoverBitmap refuses a stale or
            // placeholder drawable until onLoadingComplete sets the tag to true.
            coverImage.setTag(R.id.cover_loaded, false);
            ImageLoader.getInstance().displayImage(
                    fuli.getCoverUrl(),
                    coverImage,
                    displayOptions,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (view != null) {
                                coverImage.setTag(R.id.cover_loaded, true);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
        } else {
            contentContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showData(FuliResult result) {
        // The empty view and the grid are shown exclusively, depending on whether any goods
        // arrived.
        Goods[] goodses = result.getGoodses();
        emptyView.setVisibility(goodses.length > 0 ? View.GONE : View.VISIBLE);
        pullToRefresh.setVisibility(goodses.length > 0 ? View.VISIBLE : View.GONE);
        // The list is emptied and refilled in place because the adapter was built over this same
        // list object.
        goodsList.clear();
        goodsList.addAll(Arrays.asList(goodses));
        adapter.notifyDataSetChanged();
        // Waits 100 ms so the grid has laid out its rows before the visible items are reported;
        // below API 11 the adapter is also notified a second time.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportVisibleItems(0);
                if (Build.VERSION.SDK_INT < 11) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, 100);
        if (goodsList.size() > 0) {
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so the column check runs on the first layout
                    // pass only; the adapter gets 2 columns if it still reports none.
                    gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (adapter.getColumns() == 0) {
                        adapter.setColumns(2);
                    }
                }
            });
        }
    }

    @Override
    public void showGoods(Goods goods) {
        Intent intent = GoodsDetailActivity.createIntentById(
                FuliActivity.this,
                goods.getId(),
                goods.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onVerifyCanceled() {
        finish();
    }

    /**
     * Converts grid positions to adapter indexes by subtracting the header count, clamping to the
     * adapter's last item. Example: 1 header, last visible position 5, 10 items gives lastIndex
     * min(4, 9) = 4, so with base 0 it reports items 0 to 4. The set drops repeated ids.
     */
    final void reportVisibleItems(int baseListIndex) {
        int headerCount = gridView.getHeaderViewsCount();
        int lastIndex = Math.min(gridView.getLastVisiblePosition() - headerCount, adapter.getCount() - 1);
        Set<Integer> goodsIds = new HashSet<>();
        for (int i = Math.max(baseListIndex - headerCount, 0); i <= lastIndex; i++) {
            goodsIds.add((int) adapter.getItemId(i));
        }
        presenter.addGoodsIds(goodsIds);
    }

    private void setListeners() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back-to-top button refreshes the grid in place and does not go to the
                // presenter.
                refreshGoodsList(true);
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
                // The presenter receives the adapter's item id for that position.
                int id1 = (int) parent.getAdapter().getItemId(position);
                presenter.onGoodsClick(id1);
            }
        });
        loadMoreProxy.setLoadListener(new LoadListViewProxy$OnLoadListener() {
            @Override
            public void onLoadMore() {
                presenter.endRefresh();
            }
        });
        loadMoreProxy.addScrollListener(new AbsListView.OnScrollListener() {

            // Per-listener state used to measure how fast the first visible row changes.
            private int lastFirstVisibleItem = 0;
            private long lastScrollTime = 0;
            private double scrollSpeed = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, the now-visible goods are reported and the adapter is
                // released.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    reportVisibleItems(0);
                    adapter.release();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (lastFirstVisibleItem != firstVisibleItem) {
                    long currentTime = System.currentTimeMillis();
                    // Rows per second since the last change of the first visible row. For example,
                    // 200 ms apart gives 1/200*1000 = 5, which is above 4, so the adapter is
                    // reset. The first change measures from 0 and so comes out near zero, and two
                    // changes in the same millisecond divide by zero, giving Infinity, which
                    // counts as fast.
                    scrollSpeed = 1.0 / (currentTime - lastScrollTime) * 1000;
                    lastFirstVisibleItem = firstVisibleItem;
                    lastScrollTime = currentTime;
                    if (Math.abs(scrollSpeed) > 4) {
                        adapter.reset();
                    } else {
                        adapter.release();
                    }
                }
                // The button is fed every scroll event to decide whether to show itself.
                fab.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    @Override
    public void showNoMore() {
        // Both end states stop the pull-to-refresh spinner first; they differ only in the footer
        // the load-more proxy shows.
        pullToRefresh.onRefreshComplete();
        loadMoreProxy.showEnd();
    }

    @Override
    public void enableLoadMore() {
        pullToRefresh.onRefreshComplete();
        loadMoreProxy.showIdle();
    }

    public void refreshGoodsList(boolean withFooter) {
        // Emptying the list and notifying before re-adding makes the adapter rebuild every item
        // view from scratch.
        List<Goods> oldGoodsList = new ArrayList<>();
        oldGoodsList.addAll(goodsList);
        goodsList.clear();
        adapter.notifyDataSetChanged();
        goodsList.addAll(oldGoodsList);
        adapter.notifyDataSetChanged();
        // The back-to-top button calls this, so the grid jumps back to its first row.
        gridView.setSelection(0);
    }

    FloatingActionButton fab;
    ImageView coverImage;
    GoodsAdapter adapter;
    private List<Goods> goodsList;
    private String fuliTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarEnabled(true);
        readIntentExtras(getIntent());
        setContentView(R.layout.view_fuli);
        setTitle(fuliTitle);
        setTitleBadge(R.drawable.ic_back_n, R.drawable.bg_title_btn);
        setTitleIcon(R.drawable.ic_make_s, R.drawable.bg_title_btn);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The grid is the view inside the pull-to-refresh wrapper; the load-more proxy is attached
        // to it and told to start loading 6 items before the end.
        pullToRefresh = (PullToRefreshStaggeredGridView) findViewById(R.id.pull_to_refresh);
        gridView = pullToRefresh.getRefreshableView();
        loadMoreProxy = new LoadListViewProxy(gridView);
        loadMoreProxy.setThreshold(6);
        // The empty view is added to the wrapper's parent, not to the grid, so it can stand in for
        // the whole grid at full size.
        emptyView = getLayoutInflater().inflate(R.layout.view_no_fuli, (ViewGroup)pullToRefresh.getParent(), false);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)pullToRefresh.getParent()).addView(emptyView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View errorView = findViewById(R.id.error_view);
        errorView.setVisibility(View.GONE);
        progressView = findViewById(R.id.loading_view);
        headerView = LayoutInflater.from(this).inflate(R.layout.custom_fuli_header, (ViewGroup) gridView.getParent(), false);
        coverImage = (ImageView) headerView.findViewById(R.id.cover);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int coverWidth = getResources().getDimensionPixelSize(R.dimen.fuli_cover_width);
        int coverHeight = getResources().getDimensionPixelSize(R.dimen.fuli_cover_height);
        ViewGroup.LayoutParams params = coverImage.getLayoutParams();
        params.width = screenWidth;
        // Keeps the cover's aspect ratio at full screen width. For example, a 1080 px screen with
        // a 720 by 360 cover dimension gives 1080 * 360 / 720 = 540, multiplied before dividing so
        // integer division does not lose the ratio.
        params.height = params.width * coverHeight / coverWidth;
        coverImage.setLayoutParams(params);
        // Added as a non-selectable header, which shifts grid positions by the header count used
        // in reportVisibleItems.
        gridView.addHeaderView(headerView, null, false);
        contentContainer.setVisibility(View.GONE);
        goodsList = new ArrayList<>();
        adapter = new GoodsAdapter(this, goodsList);
        gridView.setAdapter(adapter);
        // The floating button's first show position counts the header, so it appears 8 rows below
        // it.
        fab.setFirstShowPosition(gridView.getHeaderViewsCount() + 8);
        // The base class's showContent runs and is followed by this class's hideContent, which
        // hides only the loading view.
        super.showContent();
        hideContent();
        setListeners();
    }

    @Override
    protected FuliPresenter createPresenter() {
        // Reads the extras itself rather than relying on onCreate having done so; the id is
        // narrowed from long to int for the presenter.
        readIntentExtras(getIntent());
        return new FuliPresenter((int) fuliId);
    }

    @Override
    protected void onTitleBackClick() {
        super.onBackPressed();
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
        // Reports from the first visible grid position, which includes the header;
        // reportVisibleItems subtracts the header count from it.
        reportVisibleItems(gridView.getFirstVisiblePosition());
    }

    @Override
    protected void onTitleRightClick() {
        // Sharing opens only when a loaded cover is available, but the share event is tracked on
        // every click.
        Bitmap bitmap = getCoverBitmap();
        if (bitmap != null) {
            ShareProgressFragment fragment = ShareProgressFragment.newInstance(
                    ShareApi.ShareType.ACTIVITY, (int) fuliId, bitmap);
            fragment.show(getSupportFragmentManager(), "share_progress");
        }
        Utils.trackEvent(this, "share");
    }

    public Bitmap getCoverBitmap() {
        Object tag = coverImage.getTag(R.id.cover_loaded);
        Bitmap bitmap = null;
        // The tag is read as a boolean and is true only after a finished load, so the drawable is
        // then taken to be a bitmap drawable; it is scaled to fit a square whose side comes from a
        // resource integer.
        if (tag != null && ((boolean) tag)) {
            bitmap = ((BitmapDrawable)coverImage.getDrawable()).getBitmap();
            int maxSide = getResources().getInteger(R.integer.cover_cache_width);
            bitmap = BitmapUtils.scaleBitmap(bitmap, maxSide, maxSide);
        }
        return bitmap;
    }

    @Override
    public void showContent() {
        super.showContent();
        // In this class, showContent makes the loading view visible and hideContent hides it.
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContent() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyState() {
        UserInfo userInfo = ((TordeLixApplication) getApplication()).getUserInfo();
        VerifyPhoneFragment fragment;
        // A missing user or an empty phone opens a blank dialog; otherwise the known phone is
        // passed in.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getPhone())) {
            fragment = VerifyPhoneFragment.newInstance();
        } else {
            fragment = VerifyPhoneFragment.newInstance(userInfo.getPhone());
        }
        fragment.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onVerifySuccess() {
        // After a successful verification the presenter reloads through refresh2; a canceled
        // dialog closes the screen instead.
        presenter.refresh2();
    }

    @Override
    public void onVerifyFailed() {

    }

}
