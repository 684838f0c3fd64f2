/*
 * Shows the current user's comments in a pull-to-refresh list, with an empty-state view when there
 * are none and a floating button that scrolls back to the top. onCreate builds the views and the
 * adapter, then wires four listeners: a tap on the button scrolls up, pulling down calls the
 * presenter's refresh, reaching the load point calls endRefresh, and scrolling informs the
 * floating button. The presenter answers through showData, which replaces the contents of the list
 * the adapter shares. It also answers through enableLoadMore or showNoMore, which end the pull
 * indicator and set the load footer's state.
 */
package com.tordelix.app.views.comment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.model.Comment;
import com.tordelix.app.widget.FloatingActionButton;
import com.tordelix.app.widget.LoadListViewProxy;
import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserCommentsActivity extends MvpLceActivity<Comment[], MvpLceLoadView<Comment[]>, UserCommentsPresenter> implements MvpLceLoadView<Comment[]> {

    FloatingActionButton fab;
    private PullToRefreshListView pullToRefresh;
    private ListView listView;
    private LoadListViewProxy loadProxy;
    private View emptyView;


    private List<Comment> comments;
    private BaseAdapter adapter;

    /**
     * Must run after onCreate has found fab and pullToRefresh and built loadProxy, since each
     * listener is attached to one of them.
     */
    private void bindListeners() {

        fab.setOnClickListener(new ScrollToTopClickListener(this));

        pullToRefresh.setOnRefreshListener(new PullRefreshListener(this));

        loadProxy.setLoadListener(new LoadMoreListener(this));

        loadProxy.addScrollListener(new FabScrollListener(this));
    }

    @Override
    public void showData(Comment[] data) {
        showComments(data);
    }

    /**
     * When the list already sits at the very top, a tap starts a refresh instead of scrolling. For
     * a smooth scroll from far down, it first jumps to row 7 so the animation covers at most seven
     * rows; from row 40, for example, it jumps to 7 and then glides to 0.
     */
    public void scrollToTop(boolean smooth) {
        // getChildCount is checked first so that getChildAt(0) is never read on an empty list.
        if (listView.getFirstVisiblePosition() == 0 && listView.getChildCount() > 0 &&
                listView.getChildAt(0).getTop() == 0) {

            pullToRefresh.setRefreshing(true);
            return;
        }
        if (smooth) {
            if (listView.getFirstVisiblePosition() > 7) {
                listView.setSelection(7);
            }
            listView.smoothScrollToPosition(0);
        } else {
            listView.setSelection(0);
        }
    }

    /**
     * comments must be non-null, since its length is read; an empty array hides the list and shows
     * the empty view.
     */
    public void showComments(Comment[] comments) {
        emptyView.setVisibility(comments.length > 0 ? View.GONE : View.VISIBLE);
        pullToRefresh.setVisibility(comments.length > 0 ? View.VISIBLE : View.GONE);
        // The list is cleared and refilled in place because the adapter holds this same instance;
        // assigning a new list would leave the adapter showing the old one.
        this.comments.clear();
        this.comments.addAll(Arrays.asList(comments));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected UserCommentsPresenter createPresenter() {
        return createUserCommentsPresenter();
    }

    @Override
    public void enableLoadMore() {
        // Both this and showNoMore stop the pull indicator; they differ only in whether the footer
        // goes idle or shows the end.
        pullToRefresh.onRefreshComplete();
        loadProxy.showIdle();
    }

    @Override
    public void showNoMore() {
        pullToRefresh.onRefreshComplete();
        loadProxy.showEnd();
    }

    protected UserCommentsPresenter createUserCommentsPresenter() {
        return new UserCommentsPresenter();
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_pull_refresh_listview);
        setTitleBadge(R.drawable.ic_action_back, R.drawable.ic_panel_bg_left);
        setTitle(R.string.my_review);

        fab = (FloatingActionButton) findViewById(R.id.fab);

        pullToRefresh = (PullToRefreshListView) findViewById(R.id.listview);
        pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = pullToRefresh.getRefreshableView();
        loadProxy = new LoadListViewProxy(listView);
        loadProxy.setThreshold(6);

        listView.setSelector(new ColorDrawable(0));
        listView.setDivider(getResources().getDrawable(R.drawable.divider_common));
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.divider_height));
        listView.setHeaderDividersEnabled(true);
        listView.setFooterDividersEnabled(false);

        // The empty view takes its layout params from the list's parent and is added to that
        // parent, filling it. It starts hidden until showComments decides whether to show it.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.item_empty_view,
                (ViewGroup) pullToRefresh.getParent(), false);
        ((ImageView) emptyView.findViewById(R.id.empty_view_icon)).setImageResource(R.drawable.bg_empty_event);
        ((TextView) emptyView.findViewById(R.id.empty_view_message)).setText(R.string.empty_comment);
        emptyView.findViewById(R.id.empty_go_shopping_btn).setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) pullToRefresh.getParent()).addView(emptyView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // The list must exist before the adapter that holds it is created.
        comments = new ArrayList<>();
        adapter = new UserCommentsActivity$UserCommentsAdapter(getContext(), comments);
        listView.setAdapter(adapter);

        // The button's first show position uses the same 7 as the jump row in scrollToTop, offset
        // by any header rows.
        fab.setFirstShowPosition(listView.getHeaderViewsCount() + 7);
        bindListeners();
    }

    private static class ScrollToTopClickListener implements View.OnClickListener{

        final UserCommentsActivity activity;

        ScrollToTopClickListener(UserCommentsActivity activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View view){
            activity.scrollToTop(true);
        }
    }

    private static class PullRefreshListener
        implements PullToRefreshBase.OnRefreshListener<ListView>
    {

        final UserCommentsActivity activity;

        PullRefreshListener(UserCommentsActivity usercommentsactivity)
        {
            activity = usercommentsactivity;
        }

        /**
         * The presenter's refresh requests page 1 again.
         */
        @Override
        public void onRefresh(PullToRefreshBase<ListView> pulltorefreshbase)
        {
            ((UserCommentsPresenter)activity.presenter).refresh();
        }
    }

    private static class LoadMoreListener
        implements LoadListViewProxy$OnLoadListener
    {

        final UserCommentsActivity activity;

        LoadMoreListener(UserCommentsActivity usercommentsactivity)
        {
            activity = usercommentsactivity;
        }

        /**
         * Calls the presenter's endRefresh, which requests the page held in currentPage.
         */
        @Override
        public void onLoadMore()
        {
            ((UserCommentsPresenter)activity.presenter).endRefresh();
        }
    }

    private static class FabScrollListener implements AbsListView.OnScrollListener {

        final UserCommentsActivity activity;
        /**
         * Starts at 0, so a first scroll callback at the top is not forwarded; only later changes
         * of the first visible row reach the button.
         */
        private int lastFirstVisibleItem;

        FabScrollListener(UserCommentsActivity activity){
            super();
            this.activity = activity;
            lastFirstVisibleItem = 0;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState){
        }

        // The floating button is only told when the first visible item changes
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
            if (lastFirstVisibleItem != firstVisibleItem) {
                lastFirstVisibleItem = firstVisibleItem;
                activity.fab.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
