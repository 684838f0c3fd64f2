/*
 * Shows one page of wish-listed products in a pull-to-refresh list and hands user actions to a
 * WishActivityPresenter built from the wish type stored in the arguments. onViewCreated sets up
 * the views, a spacer header, the empty view and the adapter. bindListeners then connects taps,
 * pull-down, load-more and scrolling to presenter calls. The presenter answers through the view
 * interface: showData refills the product list, and enableLoadMore and showNoMore end a refresh
 * and set the footer state. setActive and toggleEditMode keep the selectAll flag, the adapter's
 * selectable state and the activity's right title in step.
 */
package com.tordelix.app.views.collection;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.adapter.CollectionActivityAdapter;
import com.tordelix.app.mvp.MvpLceFragment;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.Product;
import com.tordelix.app.net.model.WishProduct;
import com.tordelix.app.ui.TitleView;
import com.tordelix.app.views.BaseFragmentActivity;
import com.tordelix.app.views.PageFragment;
import com.tordelix.app.views.goods.ActivityGoods;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.home.TabTordelixActivity.HomeTab;
import com.tordelix.app.widget.CustomDialog;
import com.tordelix.app.widget.FloatingActionButton;
import com.tordelix.app.widget.LoadListViewProxy;
import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WishActivityFragment extends MvpLceFragment<WishProduct[], WishActivityPresenter$WishActivityView, WishActivityPresenter> implements PageFragment, EditingFragment,
        WishActivityPresenter$WishActivityView {

    /**
     * The refreshable ListView inside pullRefreshList. It carries one spacer header, so its
     * positions are offset from adapter indices by getHeaderViewsCount().
     */
    private ListView listView;

    private CollectionActivityAdapter adapter;

    /**
     * Backing list handed to the adapter in onViewCreated. showData refills this same instance
     * instead of assigning a new one.
     */
    private List<Product> products;

    FloatingActionButton fab;

    private PullToRefreshListView pullRefreshList;

    private View emptyView;

    /**
     * Set by setActive. It gates refreshTitle and is passed to the presenter, which only loads
     * while the page is shown.
     */
    private boolean userVisible = false;

    /**
     * Edit-mode flag. It is mirrored into adapter.setSelectable, picks between the two right-title
     * strings, and is reset to false whenever setActive runs.
     */
    private boolean selectAll = false;

    private LoadListViewProxy loadProxy;

    /**
     * Stores the enum name under "wish_type". createWishPresenter turns it back with valueOf, so a
     * fragment built any other way has no arguments to read.
     */
    public static WishActivityFragment newInstance(WishActivity.WishType wishType) {
        WishActivityFragment fragment = new WishActivityFragment();
        Bundle args = new Bundle();
        args.putString("wish_type", wishType.name());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks before deleting. Only the positive button calls deleteWishAt; the negative button has
     * no listener, so it just closes the dialog. index is a position in the presenter's data
     * array.
     */
    private void showDeleteDialog(final int index) {
        new CustomDialog.Builder(getActivity())
                .setMessage(2131100556)
                .setPositiveButton(2131100561, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((WishActivityPresenter) presenter).deleteWishAt(index);
                    }
                }).setNegativeButton(2131100557, null)
                .show();
    }

    /**
     * Collects adapter indices for list positions from start through the last visible one,
     * subtracting the header count. With one header, start 0 and last visible 5, the set is -1
     * through 4. The set goes to the presenter's addProductIds.
     */
    private void selectVisibleFrom(int start) {
        int end = listView.getLastVisiblePosition();
        Set<Integer> ids = new HashSet<>();
        for (int i = start; i <= end; i++) {
            ids.add(i - listView.getHeaderViewsCount());
        }

        ((WishActivityPresenter) presenter).addProductIds(ids);
    }

    /**
     * Does nothing unless the page is visible and attached to an activity. A non-empty adapter
     * shows one of two strings chosen by selectAll, plus an icon. An empty or missing adapter
     * clears the right title.
     */
    private void refreshTitle() {
        if (userVisible) {
            BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
            if (activity != null) {
                TitleView titleView = activity.getTitleView();
                if (adapter != null && adapter.getCount() > 0) {
                    String s = selectAll ? getString(2131099764) : getString(2131099765);
                    titleView.setRightTitle(s, 2130837566);
                } else {
                    titleView.setRightTitle(null, 0);
                }
            }
        }
    }

    /**
     * Called once from onViewCreated, after every view and the adapter exist. Each listener
     * forwards either to the presenter or to this fragment.
     */
    private void bindListeners() {
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the selector view inside a row is handled. Its tag must hold the row's
                // Integer index, which opens the delete dialog for that row.
                switch (view.getId()) {
                    case R.id.selector:
                        int index = (int) view.getTag();
                        showDeleteDialog(index);
                        break;
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as setRefreshing(true): at the top it starts a pull refresh, anywhere else
                // it scrolls back up.
                setRefreshing(true);
            }
        });

        // Pulling down reloads from page one through presenter.refresh.
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                ((WishActivityPresenter) presenter).refresh();
            }
        });

        // Reaching the end of the list asks the presenter for the next page through endRefresh.
        // enableLoadMore or showNoMore later set the footer state.
        loadProxy.setLoadListener(new LoadListViewProxy$OnLoadListener() {
            @Override
            public void onLoadMore() {
                ((WishActivityPresenter) presenter).endRefresh();
            }
        });

        loadProxy.addScrollListener(new AbsListView.OnScrollListener() {
            private int mLastTop = 0;
            private long lastScrollTime = 0;
            private double scrollSpeed = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, positions from 0 up to the last visible row are passed to
                // selectVisibleFrom.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    selectVisibleFrom(0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Work runs only when the first visible row changes, so scrolling within one row
                // never reaches the fab.
                if (mLastTop != firstVisibleItem) {
                    long curTime = System.currentTimeMillis();
                    scrollSpeed = 1.0 / (curTime - lastScrollTime) * 1000;
                    mLastTop = firstVisibleItem;
                    lastScrollTime = curTime;
                    if (Math.abs(scrollSpeed) > 2) {
                    }

                    fab.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent's adapter wraps the header, so getItemId goes through that wrapper. The
                // id is used as an index into the presenter's data, and openProduct ignores any
                // index out of range.
                int i = (int) parent.getAdapter().getItemId(position);
                ((WishActivityPresenter) presenter).openProduct(i);
            }
        });

        emptyView.findViewById(R.id.take_a_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The empty state's button opens the home tab of TabTordelixActivity.
                Intent intent = TabTordelixActivity.createIntent(getContext(), TabTordelixActivity.HomeTab.HOME, false);
                startActivity(intent);
            }
        });
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(2130903154, parent, true);
    }

    @Override
    public void openProduct(Product product) {
        startActivity(ActivityGoods.newIntent(getContext(), product.getId(), product.getName()));
    }

    @Override
    public void setActive(boolean visibleToUser) {
        userVisible = visibleToUser;
        if (presenter != null) {
            ((WishActivityPresenter) presenter).setUserVisible(userVisible);
        }

        if (userVisible) {
            selectAll = false;
            if (adapter != null) {
                adapter.setSelectable(selectAll);
            }
            refreshTitle();
        } else {
            selectAll = false;
            if (adapter != null) {
                adapter.setSelectable(selectAll);
            }
        }
    }

    @Override
    public void showData(WishProduct[] items) {
        // Exactly one of the empty view and the list is shown; for zero items it is the empty
        // view.
        emptyView.setVisibility(items.length > 0 ? View.GONE : View.VISIBLE);
        pullRefreshList.setVisibility(items.length > 0 ? View.VISIBLE : View.GONE);

        // Refilled in place so the adapter keeps the same list, then notified.
        products.clear();
        products.addAll(Arrays.asList(items));
        adapter.notifyDataSetChanged();

        refreshTitle();
        // Posted so it runs after the list lays out the new rows, when getLastVisiblePosition
        // matches them.
        listView.post(new Runnable() {
            @Override
            public void run() {
                selectVisibleFrom(0);
            }
        });
    }

    @Override
    protected WishActivityPresenter createPresenter() {
        return createWishPresenter();
    }

    @Override
    public void setRefreshing(boolean skipToTop) {
        // At the very top, with the first row fully in view, this starts the pull-to-refresh
        // header, which calls the refresh listener.
        if (listView.getFirstVisiblePosition() == 0
                && listView.getChildCount() > 0
                && listView.getChildAt(0).getTop() == 0) {
            pullRefreshList.setRefreshing(true);
        } else if (skipToTop) {
            if (listView.getFirstVisiblePosition() > 7) {
                listView.setSelection(7);
            }
            listView.smoothScrollToPosition(0);
        } else {
            listView.setSelection(0);
        }
    }

    @Override
    public void enableLoadMore() {
        pullRefreshList.onRefreshComplete();
        loadProxy.showIdle();
    }

    @Override
    public void showNoMore() {
        pullRefreshList.onRefreshComplete();
        loadProxy.showEnd();
    }

    /**
     * Needs the arguments written by newInstance; valueOf throws for a name that is not a
     * WishType. The current visibility is passed on so a hidden page does not load.
     */
    protected WishActivityPresenter createWishPresenter() {
        String wishType = getArguments().getString("wish_type");
        WishActivity.WishType type = WishActivity.WishType.valueOf(wishType);
        WishActivityPresenter presenter = new WishActivityPresenter(type);
        presenter.setUserVisible(userVisible);
        return presenter;
    }

    @Override
    public void toggleEditMode() {
        selectAll = !selectAll;
        if (adapter != null) {
            adapter.setSelectable(selectAll);
        }
        refreshTitle();
    }

    @Override
    public boolean isEditMode() {
        return selectAll;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refreshes the title only if setActive(true) already ran before creation.
        if (userVisible) {
            refreshTitle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page tracking ends here and restarts in onResume under the same name.
        MobclickAgent.onPageEnd(CollectionActivityFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reports the visible rows, from the first visible one, when the page returns.
        selectVisibleFrom(listView.getFirstVisiblePosition());
        MobclickAgent.onPageStart(CollectionActivityFragment.class.getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fab = (FloatingActionButton) view.findViewById(R.id.add_cart_fab);

        pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.wish_activity_list);
        // Only a pull-down from the top refreshes; loading more goes through loadProxy.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = pullRefreshList.getRefreshableView();

        loadProxy = new LoadListViewProxy(listView);
        loadProxy.setThreshold(6);

        // The empty view is added beside the list in the same parent, filling it. It stays hidden
        // until showData decides.
        emptyView = LayoutInflater.from(getContext()).inflate(2130903243, (ViewGroup) pullRefreshList.getParent(), false);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) pullRefreshList.getParent()).addView(emptyView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        listView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        listView.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        listView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        // A blank, non-selectable spacer header whose height comes from a dimension resource. It
        // is the reason list positions are offset by one.
        View headerView = new View(getActivity());
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(2131165316)));

        listView.addHeaderView(headerView, null, false);

        products = new ArrayList<>();
        adapter = new CollectionActivityAdapter(getContext(), products, listView);
        listView.setAdapter(adapter);

        // With one header this is 5, so the fab's first-show position counts the header row.
        fab.setFirstShowPosition(listView.getHeaderViewsCount() + 4);

        bindListeners();

        // Called last, after every field the listeners and showData use has been set.
        super.onViewCreated(view, savedInstanceState);
    }
}
