/*
 * Shows the user's wished goods for one wish type in a pull-to-refresh staggered grid, with a
 * load-more footer, a floating button and an empty-state view, and lets the user remove entries in
 * an edit mode. WishGoodsPresenter owns the data and network calls, and pushes results back
 * through showData, enableLoadMore and showNoMore. goodsList is the one list the adapter reads, so
 * it is always changed in place and followed by notifyDataSetChanged. The host activity calls
 * setActive and toggleEditMode, and these set the presenter's auto-refresh flag and the right-hand
 * title action.
 */
package com.tordelix.app.views.collection;

import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.adapter.CollectionGoodsAdapter;
import com.tordelix.app.mvp.MvpLceFragment;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.WishGoods;
import com.tordelix.app.ui.TitleView;
import com.tordelix.app.views.BaseFragmentActivity;
import com.tordelix.app.views.PageFragment;
import com.tordelix.app.views.collection.WishActivity.WishType;
import com.tordelix.app.views.goods.GoodsDetailActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.home.TabTordelixActivity.HomeTab;
import com.tordelix.app.widget.CustomDialog;
import com.tordelix.app.widget.FloatingActionButton;
import com.tordelix.app.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WishGoodsFragment extends MvpLceFragment<WishGoods[], WishGoodsPresenter.WishGoodsView, WishGoodsPresenter> implements PageFragment, EditingFragment, WishGoodsPresenter.WishGoodsView {
    private boolean visible;
    private PullToRefreshStaggeredGridView pullToRefresh;
    private StaggeredGridView gridView;
    private LoadListViewProxy loadProxy;
    /**
     * Edit mode makes adapter items selectable; it is reset to false whenever setActive is called,
     * shown or hidden.
     */
    private boolean editing = false;

    FloatingActionButton fab;
    private View emptyView;


    private List<Goods> goodsList;
    CollectionGoodsAdapter adapter;

    /**
     * Stores the type's enum name under "wish_type", which createWishPresenter reads back with
     * valueOf, so the fragment must be built here or valueOf fails.
     */
    public static WishGoodsFragment newInstance(WishType type) {
        WishGoodsFragment fragment = new WishGoodsFragment();
        Bundle args = new Bundle();
        args.putString("wish_type", type.name());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The position comes from the tapped view's tag; deleteWishAt ignores positions outside the
     * presenter's data.
     */
    private void confirmDelete(final int position) {
        new CustomDialog.Builder(getActivity())
                .setTitle(R.string.title_confirm)
                .setPositiveButton(R.string.message_delete_goods, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteWishAt(position);
                    }
                })
                .setNegativeButton(R.string.action_cancel, null)
                .show();
    }

    /**
     * Collects the adapter item ids from firstVisible to the last visible position inclusive.
     * Callers pass 0, so with a last visible position of 5 it sends up to six ids; the set
     * collapses repeated ids.
     */
    private void reportVisibleItems(int firstVisible) {
        int lastVisible = gridView.getLastVisiblePosition();
        Set<Integer> ids = new HashSet<>();
        for (int i = firstVisible; i <= lastVisible; i ++) {
            ids.add((int)adapter.getItemId(i));
        }
        presenter.addGoodsIds(ids);
    }

    /**
     * Does nothing while hidden. The host must be a BaseFragmentActivity or the cast throws. It
     * shows "Done" in edit mode and "Edit" otherwise, and clears the action when the list is empty
     * or its first entry is null.
     */
    private void updateTitle() {
        if (visible) {

            BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
            if (activity != null) {
                TitleView titleView = activity.getTitleView();
                if (goodsList != null && goodsList.size() > 0 && goodsList.get(0) != null) {
                    titleView.setRightTitle(
                            getString(editing ? R.string.action_done :
                                    R.string.action_edit), R.drawable.title_action_bg);

                } else {
                    titleView.setRightTitle(null, 0);
                }
            }

        }
    }

    /**
     * Needs every view field and the adapter to be set, so onViewCreated calls it only after they
     * are created.
     */
    private void bindListeners() {
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.collection_check_image:
                        // The check image's tag must hold an Integer position, or the unboxing
                        // cast throws.
                        int position = ((int) v.getTag());
                        confirmDelete(position);
                        break;
                }
            }
        });


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setRefreshing ignores its argument and only redraws the current items.
                setRefreshing(true);
            }
        });


        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // A pull reloads from page 1.
                presenter.refresh();
            }
        });


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the adapter's item id on as the presenter's position; openGoodsAt drops
                // values outside its data.
                int goodsId = (int) parent.getAdapter().getItemId(position);
                presenter.openGoodsAt(goodsId);
            }
        });

        loadProxy.setLoadListener(new LoadListViewProxy$OnLoadListener() {
            @Override
            public void onLoadMore() {
                // Asks the presenter for the page it tracks in currentPage.
                presenter.endRefresh();
            }
        });

        loadProxy.addScrollListener(new AbsListView.OnScrollListener() {
            // Held per listener, so speed is measured between changes of the first visible item.
            private double scrollSpeed = 0;
            private long lastScrollTime = 0;
            private int firstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, the visible ids are reported and the adapter resumes.
                if (scrollState == SCROLL_STATE_IDLE) {
                    reportVisibleItems(0);
                    adapter.onResume();
                }
            }

            @Override
            public void onScroll(AbsListView view, int newFirstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem != newFirstVisibleItem) {
                    long now = System.currentTimeMillis();
                    long duration = now - lastScrollTime;
                    double distance = 1;
                    // Counts one item per change, so the speed is items per second. A change 200
                    // ms after the last one gives 5/s and pauses; 300 ms gives about 3.3/s and
                    // resumes. The first change after creation measures from time 0 and resumes. A
                    // change within the same millisecond gives 1.0/0, which is Infinity, and
                    // pauses.
                    scrollSpeed = (distance / duration) * 1000;
                    firstVisibleItem = newFirstVisibleItem;
                    lastScrollTime = now;

                    // Pause the adapter while the list is scrolling fast
                    if (Math.abs(scrollSpeed) > 4) {
                        adapter.onPause();
                    } else {
                        adapter.onResume();
                    }
                }


                // Forwarded on every scroll event, not only when the first item changes.
                fab.onScroll(view,
                        newFirstVisibleItem,
                        visibleItemCount,
                        totalItemCount);



            }
        });


        emptyView.findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty view's button opens the home tab.
                Intent intent = TabTordelixActivity.createIntent(getContext(), HomeTab.HOME, false);
                startActivity(intent);
            }
        });
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        // Attaches the layout straight to the parent, since attachToRoot is true.
        inflater.inflate(R.layout.fragment_wish_goods, parent, true);
    }

    @Override
    public void openGoodsDetail(Goods goods) {
        Intent intent = GoodsDetailActivity.createIntentById(getContext(), goods.getId(), goods.getName());
        // Adds NEW_TASK to the intent before starting the detail screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void showData(WishGoods[] data) {
        showGoods((WishGoods[]) data);
    }

    @Override
    public void setActive(boolean active) {
        // Passing the flag on can start a refresh at once when the presenter has no data yet.
        visible = active;
        if (presenter != null) {
            presenter.setAutoRefresh(active);
        }
        // Both branches leave edit mode, but only a visible page updates the title.
        if (visible) {
            editing = false;
            if (adapter != null) {
                adapter.setSelectable(editing);
            }
            updateTitle();
        } else {
            editing = false;
            if (adapter != null) {
                adapter.setSelectable(editing);
            }
        }
    }

    /**
     * goodsArray must not be null. The grid or the empty view is shown depending on whether the
     * array has items.
     */
    public void showGoods(WishGoods[] goodsArray) {
        emptyView.setVisibility(goodsArray.length > 0 ? View.GONE : View.VISIBLE);
        pullToRefresh.setVisibility(goodsArray.length > 0 ? View.VISIBLE : View.GONE);

        // Refills the list the adapter holds instead of replacing it, so the adapter keeps seeing
        // the same data.
        goodsList.clear();
        goodsList.addAll(Arrays.asList(goodsArray));
        adapter.notifyDataSetChanged();
        updateTitle();

        // Waits 100 ms so the grid has laid out the new rows before the visible positions are
        // read; below API 11 the adapter is notified a second time.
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
            // A one-shot layout listener: it removes itself first, then sets two columns if the
            // adapter still has none.
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (adapter.getColumnCount() == 0) {
                        adapter.setColumnCount(2);
                    }
                }
            });
        }
    }

    @Override
    protected WishGoodsPresenter createPresenter() {
        return createWishPresenter();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Copies the items, clears the list, notifies, then restores and notifies again, so the
        // adapter rebuilds every row with unchanged data.
        List<Goods> goodsList = new ArrayList<>();
        goodsList.addAll(this.goodsList);
        this.goodsList.clear();
        adapter.notifyDataSetChanged();
        this.goodsList.addAll(goodsList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void enableLoadMore() {
        // Ends the pull animation and lets the proxy load further pages again.
        pullToRefresh.onRefreshComplete();
        loadProxy.restoreIdle();
    }

    @Override
    public void showNoMore() {
        // Ends the pull animation and shows the end marker instead of loading more.
        pullToRefresh.onRefreshComplete();
        loadProxy.showEnd();
    }

    protected WishGoodsPresenter createWishPresenter() {
        WishType wishType = WishType.valueOf(getArguments().getString("wish_type"));
        WishGoodsPresenter p = new WishGoodsPresenter(wishType);
        // Starts with the current visibility, so a hidden page does not load until
        // setActive(true).
        p.setAutoRefresh(visible);
        return p;
    }

    @Override
    public void toggleEditMode() {
        editing = !editing;
        if (adapter != null) {
            adapter.setSelectable(editing);
        }
        updateTitle();
    }

    @Override
    public boolean isEditMode() {
        return editing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Covers a setActive(true) that arrives before onCreate.
        if (visible) {
            updateTitle();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Page tracking uses CollectionGoodsFragment's simple name as the page name.
        MobclickAgent.onPageEnd(CollectionGoodsFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CollectionGoodsFragment.class.getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fab = (FloatingActionButton) view.findViewById(R.id.btn_fab);
        pullToRefresh = (PullToRefreshStaggeredGridView) view.findViewById(R.id.content_view);
        gridView = pullToRefresh.getRefreshableView();
        loadProxy = new LoadListViewProxy(gridView);
        // Passes 6 as the proxy's load-more threshold.
        loadProxy.setThreshold(6);

        // Inflated against the pull view's parent without attaching, then added to it as a hidden
        // full-size sibling that showGoods switches in when there are no items.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_collection, (ViewGroup) pullToRefresh.getParent(), false);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)pullToRefresh.getParent()).addView(emptyView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));



        goodsList = new ArrayList<>();
        // The adapter keeps this list, which later code changes only in place.
        adapter = new CollectionGoodsAdapter(getContext(), goodsList);
        gridView.setAdapter(adapter);

        // Passes the header count plus 4 as the position from which the button is shown.
        fab.setFirstShowPosition(gridView.getHeaderViewsCount() + 4);

        bindListeners();

        // Called last, so by then the views, adapter, list and listeners are all set.
        super.onViewCreated(view, savedInstanceState);
    }

}
