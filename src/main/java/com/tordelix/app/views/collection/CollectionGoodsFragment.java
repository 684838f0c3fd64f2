/*
 * Shows the user's favourited goods in a pull-to-refresh staggered grid and lets the user remove
 * favourites in an edit mode. The fragment is the view half of CollectionGoodsPresenter: grid
 * clicks, pulls and load-more events go to the presenter, which calls back into showData,
 * enableLoadMore, showNoMore and openGoodsDetail. goodsList is the single list given to the
 * adapter, so it is changed in place and never reassigned. visibleToUser and editMode are set from
 * the hosting activity through setActive and toggleEditMode, and they drive the title's right-hand
 * button and the presenter's auto refresh.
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
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.ui.TitleView;
import com.tordelix.app.views.BaseFragmentActivity;
import com.tordelix.app.views.PageFragment;
import com.tordelix.app.views.goods.GoodsDetailActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.widget.CustomDialog;
import com.tordelix.app.widget.FloatingActionButton;
import com.tordelix.app.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionGoodsFragment extends MvpLceFragment<Goods[], CollectionGoodsPresenter.CollectionGoodsView, CollectionGoodsPresenter> implements PageFragment, CollectionGoodsPresenter.CollectionGoodsView, EditingFragment {
    FloatingActionButton floatingButton;
    CollectionGoodsAdapter adapter;
    private PullToRefreshStaggeredGridView refreshLayout;
    private StaggeredGridView gridView;
    private LoadListViewProxy loadProxy;
    private View emptyView;

    private List<Goods> goodsList;

    private boolean visibleToUser;
    private boolean editMode = false;

    /**
     * Asks for confirmation before unfavouriting; only the OK button reaches the presenter, and
     * Cancel just closes the dialog.
     */
    private void showDeleteDialog(final int position) {
        new CustomDialog.Builder(getActivity())
                .setMessage(R.string.del_favorite_msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((CollectionGoodsPresenter) presenter).removeGoods(position);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    // hands the ids of the items from startPosition to the last visible one to the presenter
    private void removeGoodsFrom(int startPosition) {
        // If nothing is visible yet, last can be lower than startPosition, so the loop does not
        // run and an empty set is passed on. The set merges duplicate ids.
        int last = gridView.getLastVisiblePosition();
        Set<Integer> goodsIds = new HashSet<>();
        for (int i = startPosition; i <= last; ++i) {
            goodsIds.add((int) adapter.getItemId(i));
        }
        ((CollectionGoodsPresenter) presenter).addGoodsIds(goodsIds);
    }

    /**
     * Does nothing while the tab is hidden. The edit or done label shows only when there is at
     * least one item and the first item is not null; otherwise the right title is cleared.
     * Example: an empty list with editMode true still shows no button.
     */
    private void updateTitle() {
        if (visibleToUser) {
            BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
            if (activity != null) {
                TitleView titleView = activity.getTitleView();
                if (goodsList != null && goodsList.size() > 0 && goodsList.get(0) != null) {
                    titleView.setRightTitle(getString(editMode ? R.string.favorite_title_edit_done : R.string.favorite_title_edit), R.drawable.text_bg_selector);
                } else {
                    titleView.setRightTitle(null, 0);
                }
            }
        }
    }

    private void bindListeners() {
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.collection_check_image:
                        // The check image's tag carries its grid position, and that position is
                        // the index that removeGoods later looks up in the presenter's data.
                        int position = (Integer) v.getTag();
                        showDeleteDialog(position);
                        break;
                }
            }
        });
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the grid from the current list instead of asking the server for new
                // data.
                setRefreshing(true);
            }
        });
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                ((CollectionGoodsPresenter) presenter).refresh();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item id is used as the index into the presenter's data;
                // openGoodsAt ignores an index that is out of range.
                int realPosition = (int) parent.getAdapter().getItemId(position);

                ((CollectionGoodsPresenter) presenter).openGoodsAt(realPosition);
            }
        });
        loadProxy.setLoadListener(new LoadListViewProxy$OnLoadListener() {
            @Override
            public void onLoadMore() {
                ((CollectionGoodsPresenter) presenter).endRefresh();
            }
        });
        loadProxy.addScrollListener(new AbsListView.OnScrollListener() {
            // The three fields persist across calls, so the speed is measured between two
            // successive changes of the first visible item.
            private int lastFirstVisibleItem = 0;
            private long lastScrollTime = 0;
            private double scrollSpeed = 0.0;

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (lastFirstVisibleItem != firstVisibleItem) {
                    // items per second; the adapter is paused while scrolling fast
                    long now = System.currentTimeMillis();
                    // Assumes one item per change. Example: 200 ms apart gives 5.0, which is above
                    // 4, so the adapter pauses; 300 ms gives about 3.3, so it resumes. On the
                    // first change lastScrollTime is 0, so the speed is near zero and the adapter
                    // resumes.
                    scrollSpeed = (1.0 / (now - lastScrollTime)) * 1000.0;
                    lastFirstVisibleItem = firstVisibleItem;
                    lastScrollTime = now;
                    if (Math.abs(scrollSpeed) > 4) {
                        adapter.onPause();
                    } else {
                        adapter.onResume();
                    }
                }
                // The floating button receives every scroll event, including those where the first
                // item did not change.
                floatingButton.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // When scrolling stops, the ids of the visible items are reported again and the
                // adapter resumes, which undoes any pause left over from a fast scroll.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    removeGoodsFrom(0);
                    adapter.onResume();
                }
            }
        });
        emptyView.findViewById(R.id.btn_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state button leaves this screen for the home tab.
                Intent intent = TabTordelixActivity.createIntent(getContext(), TabTordelixActivity.HomeTab.HOME, false);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers the case where setActive(true) ran before onCreate.
        if (visibleToUser) {
            updateTitle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CollectionGoodsFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CollectionGoodsFragment.class.getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views must be looked up before bindListeners, which uses every one of them.
        floatingButton = (FloatingActionButton) view.findViewById(R.id.floatingButton);
        refreshLayout = (PullToRefreshStaggeredGridView) view.findViewById(R.id.refreshLayout);
        gridView = refreshLayout.getRefreshableView();
        loadProxy = new LoadListViewProxy(gridView);
        // The load-more listener fires once the user is within 6 items of the end.
        loadProxy.setThreshold(6);
        // The empty view is added as a sibling of the refresh layout and starts hidden; showData
        // switches between the two.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_favorite, ((ViewGroup) refreshLayout.getParent()), false);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) refreshLayout.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The list is created before the adapter, and the adapter keeps this instance, so later
        // changes must go through clear and addAll.
        goodsList = new ArrayList<>();
        adapter = new CollectionGoodsAdapter(getContext(), goodsList);
        // Applies any edit mode that was toggled before the view existed, while the adapter was
        // still null.
        adapter.setSelectable(editMode);
        gridView.setAdapter(adapter);
        // The floating button starts to show once the user scrolls past the header views plus four
        // items.
        floatingButton.setFirstShowPosition(gridView.getHeaderViewsCount() + 4);

        // Listeners are bound before super.onViewCreated.
        bindListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup layout) {
        inflater.inflate(R.layout.fragment_collection_goods, layout, true);
    }

    @Override
    public void openGoodsDetail(Goods goods) {
        // NEW_TASK lets the detail screen start from a context that is not an activity.
        Intent intent = GoodsDetailActivity.createIntentById(getContext(), goods.getId(), goods.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void setActive(boolean active) {
        // If the presenter already exists it is told about the change at once; otherwise
        // newPresenter reads visibleToUser when the presenter is created.
        visibleToUser = active;
        if (presenter != null) {
            ((CollectionGoodsPresenter) presenter).setAutoRefresh(active);
        }
        if (visibleToUser) {
            updateTitle();
        }
    }

    @Override
    public void showData(Goods[] goods) {
        // An empty array shows the empty view and hides the grid, and a non-empty one does the
        // reverse.
        emptyView.setVisibility(goods.length > 0 ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(goods.length > 0 ? View.VISIBLE : View.GONE);
        goodsList.clear();
        goodsList.addAll(Arrays.asList(goods));
        adapter.notifyDataSetChanged();
        updateTitle();
        // The 100 ms delay lets the grid lay out the new items before the visible ids are read. On
        // API levels below 11 the adapter is notified a second time.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeGoodsFrom(0);
                if (Build.VERSION.SDK_INT < 11) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, 100L);

        if (goodsList.size() > 0) {
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so that it runs only once per showData
                    // call.
                    gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (adapter.getColumnCount() == 0) {
                        // A column count of 0 is replaced with two columns only when none was set.
                        adapter.setColumnCount(2);
                    }
                }
            });
        }
    }

    @Override
    protected CollectionGoodsPresenter createPresenter() {
        // Creation is routed through newPresenter so that auto refresh is seeded from the current
        // visibility.
        return newPresenter();
    }

    // empties and refills the adapter so the grid is rebuilt from the top
    @Override
    public void setRefreshing(boolean rst) {
        List<Goods> oldGoods = new ArrayList<>();
        oldGoods.addAll(goodsList);
        // Notifying once with an empty list and once with the refilled list makes the grid drop
        // and rebuild every item view.
        goodsList.clear();
        adapter.notifyDataSetChanged();
        goodsList.addAll(oldGoods);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void enableLoadMore() {
        // Both callbacks end the pull-to-refresh spinner; this one then lets loading continue,
        // while showNoMore shows the end marker.
        refreshLayout.onRefreshComplete();
        loadProxy.restoreIdle();
    }

    @Override
    public void showNoMore() {
        refreshLayout.onRefreshComplete();
        loadProxy.showEnd();
    }

    protected CollectionGoodsPresenter newPresenter() {
        CollectionGoodsPresenter presenter = new CollectionGoodsPresenter();
        // A presenter created while the tab is hidden does not fetch until setActive(true) is
        // called.
        presenter.setAutoRefresh(visibleToUser);
        return presenter;
    }

    @Override
    public void toggleEditMode() {
        editMode = !editMode;
        // The adapter is null before onViewCreated.
        if (adapter != null) {
            adapter.setSelectable(editMode);
        }
        // The title button's label follows the new mode.
        updateTitle();
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }
}
