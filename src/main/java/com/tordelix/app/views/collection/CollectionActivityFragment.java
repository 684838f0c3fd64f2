/*
 * Shows a list of collected products in a pull-to-refresh list, with an empty view, a floating
 * button and a delete button on each row. The presenter owns the data and calls back into
 * showData, enableLoadMore and showNoMore, and showProducts copies each array into the list the
 * adapter reads. User actions go the other way: a pull calls refresh, reaching the end calls
 * endRefresh, a row tap opens a product by index, and the selector button asks before removing.
 * The editing flag set by setActive gates both title updates and the presenter's automatic first
 * load.
 */
package com.tordelix.app.views.collection;

import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.adapter.CollectionActivityAdapter;
import com.tordelix.app.mvp.MvpLceFragment;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.Product;
import com.tordelix.app.ui.TitleView;
import com.tordelix.app.views.BaseFragmentActivity;
import com.tordelix.app.views.PageFragment;
import com.tordelix.app.views.goods.ActivityGoods;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.widget.CustomDialog;
import com.tordelix.app.widget.FloatingActionButton;
import com.tordelix.app.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionActivityFragment extends MvpLceFragment<Product[], CollectionActivityPresenter$CollectionActivityView, CollectionActivityPresenter>
        implements PageFragment, CollectionActivityPresenter$CollectionActivityView, EditingFragment {


    /**
     * Inner list of pullToRefreshListView. It carries one divider header, so its positions run one
     * ahead of adapter indices.
     */
    private ListView listView;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Full-size view added next to the list in onViewCreated; showProducts makes exactly one of it
     * and the list visible.
     */
    private View emptyView;

    FloatingActionButton floatingButton;

    private LoadListViewProxy loadProxy;

    /**
     * Same list instance the adapter was built with, so it is cleared and refilled in place rather
     * than reassigned.
     */
    private List<Product> products;
    private CollectionActivityAdapter adapter;

    /**
     * Set by setActive. Only while true does updateTitle touch the title bar, and newPresenter
     * passes it on as the presenter's refresh flag.
     */
    private boolean editing = false;
    /**
     * Flipped by toggleEditMode and reported by isEditMode. It makes the adapter rows selectable
     * and picks the select-all or deselect-all label.
     */
    private boolean allSelected = false;

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot true the layout goes straight into container, so nothing is left for
        // the caller to add.
        inflater.inflate(R.layout.fragment_collection_activity, container, true);
    }

    @Override
    protected CollectionActivityPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void openProduct(Product model) {
        startActivity(ActivityGoods.newIntent(getContext(), model.getId(), model.getName()));
    }

    @Override
    public void showData(Product[] data) {
        showProducts(data);
    }

    private void showDeleteDialog(final int position) {
        new CustomDialog.Builder(getActivity())
                .setMessage(R.string.collection_confirm_message)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((CollectionActivityPresenter) presenter).removeProductAt(position);
                    }
                }).setNegativeButton(R.string.button_cancel, null).show();
    }

    @Override
    public void setActive(boolean active) {
        // A presenter created later picks this value up through newPresenter.
        editing = active;
        // Passing true lets the presenter start its first load if it has no data yet; passing
        // false never loads.
        if (presenter != null) {
            ((CollectionActivityPresenter) presenter).setRefreshEnabled(editing);
        }
        if (editing) {
            updateTitle();
        }
    }

    @Override
    public void setRefreshing(boolean smooth) {
        // Counts as at the top only when the first row is flush with the list's edge. In that case
        // the pull-to-refresh header animates, and its listener calls refresh.
        if (listView.getFirstVisiblePosition() == 0 && listView.getChildCount() > 0 && listView
                .getChildAt(0).getTop() == 0) {
            // 在顶部时执行pulltorefresh刷新效果
            pullToRefreshListView.setRefreshing(true);
        } else if (smooth) {
            // 不在顶部时滑到顶部
            if (listView.getFirstVisiblePosition() > 7) {
                // Jumping to row 7 first keeps the smooth scroll short: from row 40 it animates
                // only the last 7 rows instead of all 40.
                listView.setSelection(7);
            }
            listView.smoothScrollToPosition(0);
        } else {
            // Without smooth the list just jumps to the top, and no refresh starts.
            listView.setSelection(0);
        }
    }


    @Override
    public void enableLoadMore() {
        // Both methods end the pull-to-refresh animation; they differ only in the footer state set
        // on loadProxy.
        pullToRefreshListView.onRefreshComplete();
        loadProxy.showIdle();
    }

    @Override
    public void showNoMore() {
        pullToRefreshListView.onRefreshComplete();
        loadProxy.showEnd();
    }


    /**
     * Turns list positions, from the given one to the last visible row, into adapter indices by
     * subtracting the header count, then hands the set to the presenter. With one header, position
     * 0 and last visible 4 give {-1, 0, 1, 2, 3}.
     */
    private void selectVisibleFrom(int position) {
        int last = listView.getLastVisiblePosition();
        Set<Integer> values = new HashSet<>();
        for (int i = position; i <= last; i++) {
            values.add(i - listView.getHeaderViewsCount());
        }
        ((CollectionActivityPresenter) presenter).addProductIds(values);
    }

    protected CollectionActivityPresenter newPresenter() {
        CollectionActivityPresenter presenter = new CollectionActivityPresenter();
        // Seeds the flag from the current editing state, since setActive may run before the
        // presenter exists.
        presenter.setRefreshEnabled(editing);
        return presenter;
    }

    @Override
    public void toggleEditMode() {
        // Each call flips the state. The adapter is updated only once it exists, after
        // onViewCreated.
        allSelected = !allSelected;
        if (adapter != null) {
            adapter.setSelectable(allSelected);
        }
        updateTitle();
    }

    @Override
    public boolean isEditMode() {
        return allSelected;
    }


    public void showProducts(Product[] data) {
        // An empty array shows the empty view and hides the list; any rows do the reverse.
        emptyView.setVisibility(data.length > 0 ? View.GONE : View.VISIBLE);
        pullToRefreshListView.setVisibility(data.length > 0 ? View.VISIBLE : View.GONE);
        this.products.clear();
        this.products.addAll(Arrays.asList(data));
        adapter.notifyDataSetChanged();
        updateTitle();
        // Posted so it runs after the list lays out the new rows, when getLastVisiblePosition
        // reflects them.
        listView.post(new Runnable() {
            @Override
            public void run() {
                selectVisibleFrom(0);
            }
        });
    }

    private void bindListeners() {
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.selector:
                        // delete button
                        int position = (Integer) v.getTag();
                        showDeleteDialog(position);
                        break;
                }
            }
        });

        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In smooth mode this refreshes if the list is already at the top, and otherwise
                // scrolls up.
                setRefreshing(true);
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                ((CollectionActivityPresenter) presenter).refresh();
            }
        });

        // Reaching the end asks the presenter, through endRefresh, for the page at its
        // currentPage.
        loadProxy.setLoadListener(new LoadListViewProxy$OnLoadListener() {
            @Override
            public void onLoadMore() {
                ((CollectionActivityPresenter) presenter).endRefresh();
            }
        });

        loadProxy.addScrollListener(new AbsListView.OnScrollListener() {
            // These fields live in the listener, so they persist across scroll callbacks.
            private int lastFirstVisibleItem = 0;
            private long lastScrollTime = 0;
            private double scrollSpeed = 0;


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
                if (this.lastFirstVisibleItem != firstVisibleItem) {
                    // 计算lastFirstVisibleItem的速率
                    long now = System.currentTimeMillis();
                    // Rate at which the first visible row changes, in rows per second. A change
                    // 250 ms after the previous one gives 1000 / 250 = 4.
                    scrollSpeed = 1 / (double) (now - lastScrollTime) * 1000;
                    this.lastFirstVisibleItem = firstVisibleItem;
                    lastScrollTime = now;
                    if (Math.abs(scrollSpeed) > 2) {
                    }
                    // The floating button hears only about scrolls that move the first visible
                    // row.
                    floatingButton.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Visible rows are reported again only when scrolling stops, not on every
                    // frame.
                    selectVisibleFrom(0);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Because of the header, the list wraps our adapter in a HeaderViewListAdapter,
                // which takes the header offset out before reading the id. The id is then used as
                // an index into the presenter's data, and openProductAt ignores anything out of
                // range.
                int productPosition = (int) parent.getAdapter().getItemId(position);
                ((CollectionActivityPresenter) presenter).openProductAt(productPosition);
            }
        });

        // empty view subviews
        emptyView.findViewById(R.id.btn_go_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the home tab from the empty state.
                Intent intent = TabTordelixActivity
                        .createIntent(getContext(), TabTordelixActivity.HomeTab.HOME, false);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is still null before onViewCreated, so here this only clears the right
        // title.
        if (editing) {
            updateTitle();
        }
    }

    private void updateTitle() {
        // Does nothing unless editing. The right button appears only when the adapter has rows.
        if (editing) {
            BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
            if (activity != null) {
                TitleView titleView = activity.getTitleView();
                if (adapter != null && adapter.getCount() > 0) {
                    titleView.setRightTitle(
                            getString(allSelected ? R.string.title_deselect_all : R.string.title_select_all),
                            R.drawable.bg_primary_bordered);
                } else {
                    // hide right title
                    titleView.setRightTitle(null, 0);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart in onResume, so the two calls pair up.
        MobclickAgent.onPageEnd(CollectionActivityFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return, reports the rows that are visible, starting at the first visible one rather
        // than at 0.
        selectVisibleFrom(listView.getFirstVisiblePosition());
        MobclickAgent.onPageStart(CollectionActivityFragment.class.getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        floatingButton = (FloatingActionButton) view.findViewById(R.id.floatingButton);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        // Pulling is allowed only from the top; loading more at the bottom goes through loadProxy.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = pullToRefreshListView.getRefreshableView();
        loadProxy = new LoadListViewProxy(listView);
        loadProxy.setThreshold(6);

        // The empty view becomes a sibling of the list and fills the same parent.
        ViewGroup parentView = (ViewGroup) pullToRefreshListView.getParent();
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.collection_empty_view,
                parentView, false);
        emptyView.setVisibility(View.GONE);
        parentView.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The transparent selector and zero-height dividers remove the press highlight and the
        // gaps between rows.
        listView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        listView.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        listView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0f, getResources().getDisplayMetrics()));
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        View divider = new View(getActivity());
        divider.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.divider_height)));
        // Added as not selectable. This is the one header that every position calculation
        // subtracts.
        listView.addHeaderView(divider, null, false);

        products = new ArrayList<Product>();
        adapter = new CollectionActivityAdapter(getContext(), products, listView);
        adapter.setSelectable(allSelected);
        listView.setAdapter(adapter);

        // 4 plus the one header gives 5.
        floatingButton.setFirstShowPosition(4 + listView.getHeaderViewsCount());

        bindListeners();

        // Runs last, so the views, adapter and listeners all exist before the base class's own
        // setup.
        super.onViewCreated(view, savedInstanceState);
    }
}
