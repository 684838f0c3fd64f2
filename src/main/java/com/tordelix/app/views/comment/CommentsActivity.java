/*
 * Shows the comments for one goods item in a pull-to-refresh list with a text header, a load-more
 * proxy and a floating button. onCreate builds the views and the adapter, then wires the
 * listeners: pulling from the top asks the presenter to refresh, the proxy's load event asks it
 * for the next page, and the button scrolls back up. The presenter, built from the launch intent,
 * pushes results back through showData, enableLoadMore and showNoMore, which end the refresh
 * animation and set the footer state.
 */
package com.tordelix.app.views.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.net.model.Comment;
import com.tordelix.app.widget.FloatingActionButton;
import com.tordelix.app.widget.LoadListViewProxy;
import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentsActivity extends MvpLceActivity<Comment[], CommentsPresenter$CommentsView, CommentsPresenter>
        implements CommentsPresenter$CommentsView {

    private PullToRefreshListView refreshLayout;

    FloatingActionButton fabButton;

    private ListView listView;
    private LoadListViewProxy loadMoreProxy;
    private List<Comment> comments;
    private BaseAdapter adapter;

    /**
     * The goods id goes in under the same extra key that buildPresenter and the add-comment button
     * read back.
     */
    public static Intent createIntent(Context context, String goodsId) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("extra.goods_id", goodsId);
        return intent;
    }

    private void bindListeners() {
        findViewById(R.id.comment_add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String goodsId = getIntent().getStringExtra("extra.goods_id");
                Intent intent = AddCommentActivity.createIntent(getContext(), goodsId);
                // Opens the add-comment screen for the same goods item with request code 100.
                startActivityForResult(intent, 100);
            }
        });
        fabButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scrollToTop(true);
            }
        });
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                ((CommentsPresenter) presenter).refresh();
            }
        });
        // Fired by the proxy when it decides to load more; asks the presenter for the following
        // page.
        loadMoreProxy.setLoadListener(new LoadListViewProxy$OnLoadListener() {

            @Override
            public void onLoadMore() {
                ((CommentsPresenter) presenter).endRefresh();
            }
        });
        loadMoreProxy.addScrollListener(new AbsListView.OnScrollListener() {

            private int lastFirstVisibleItem = 0;
            private long lastTime = 0;
            private double speed = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reacts only when the first visible row changes, so the button is updated once
                // per row crossed rather than on every scroll callback.
                if (lastFirstVisibleItem != firstVisibleItem) {
                    long thisTime = System.currentTimeMillis();
                    long deltaTime = thisTime - lastTime;
                    speed = (1.0 / deltaTime) * 1000.0d;
                    lastFirstVisibleItem = firstVisibleItem;
                    lastTime = thisTime;

                    if (Math.abs(speed) > 2) {

                    }
                    fabButton.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void showData(Comment[] data) {
        setComments(data);
    }

    /**
     * When the list is already at the very top (position 0 with its top edge flush), the call
     * starts the pull-to-refresh indicator instead of scrolling.
     */
    public void scrollToTop(boolean smooth) {
        if (listView.getFirstVisiblePosition() == 0 && listView.getChildCount() > 0
                && listView.getChildAt(0).getTop() == 0) {
            refreshLayout.setRefreshing(true);
        } else if (smooth) {
            // Far down the list it first jumps to row 7, so the smooth scroll covers at most seven
            // rows; from row 30 it jumps to 7 and animates the rest of the way.
            if (listView.getFirstVisiblePosition() > 7) {
                listView.setSelection(7);
            }
            listView.smoothScrollToPosition(0);
        } else {
            listView.setSelection(0);
        }
    }

    /**
     * The adapter holds this same list object, so it is cleared and refilled in place; assigning a
     * new list to the field would leave the adapter showing the old one.
     */
    public void setComments(Comment[] data) {
        comments.clear();
        comments.addAll(Arrays.asList(data));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected CommentsPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void enableLoadMore() {
        refreshLayout.onRefreshComplete();
        loadMoreProxy.showIdle();
    }

    @Override
    public void showNoMore() {
        refreshLayout.onRefreshComplete();
        loadMoreProxy.showEnd();
    }

    /**
     * Comments passed in the launch intent seed the presenter's data; otherwise the presenter
     * starts with none.
     */
    protected CommentsPresenter buildPresenter() {
        Intent intent = getIntent();
        String goodsId = intent.getStringExtra("extra.goods_id");
        CommentsPresenter presenter;
        if (intent.hasExtra("extra.comments")) {
            ArrayList<Comment> commentList = intent.getParcelableArrayListExtra("extra.comments");
            Comment[] commentsData = new Comment[commentList.size()];
            commentList.toArray(commentsData);
            presenter = new CommentsPresenter(goodsId, commentsData);
        } else {
            presenter = new CommentsPresenter(goodsId);
        }
        return presenter;
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        setTitleBadge(R.drawable.title_item_share, R.drawable.ic_back);
        setTitle(R.string.comments_title);

        fabButton = (FloatingActionButton) findViewById(R.id.fab_button);
        refreshLayout = (PullToRefreshListView) findViewById(R.id.comments_list);
        // Pulling works only from the top; paging at the bottom goes through the load-more proxy
        // instead.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = refreshLayout.getRefreshableView();
        loadMoreProxy = new LoadListViewProxy(listView);
        loadMoreProxy.setThreshold(6);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        listView.setDivider(getResources().getDrawable(R.drawable.list_divide_line));
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.home_comments_list_divider_height));
        listView.setHeaderDividersEnabled(true);
        listView.setFooterDividersEnabled(false);
        // add header
        TextView header = new TextView(this);
        // The header is 47dp tall with 7dp of left padding, converted to pixels by screen density;
        // at density 2.0 that gives 94px and 14px.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics()));
        header.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        header.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources()
                .getDisplayMetrics()), 0, 0, 0);
        header.setLayoutParams(params);
        header.setTextColor(Color.BLACK);
        header.setText(R.string.comments_header_tips);
        // Added as not selectable; it takes list position 0, so adapter rows start at list
        // position 1.
        listView.addHeaderView(header, null, false);

        // The list is created before the adapter because the adapter keeps this reference for its
        // whole life.
        comments = new ArrayList<>();
        adapter = new CommentsActivity$CommentsAdapter(getContext(), comments);
        listView.setAdapter(adapter);

        // The header count plus 7, which gives 8 with the single header added above.
        fabButton.setFirstShowPosition(listView.getHeaderViewsCount() + 7);

        // Listeners are bound last because they use fabButton, refreshLayout and loadMoreProxy,
        // which are assigned above.
        bindListeners();
    }
}
