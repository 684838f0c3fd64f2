/*
 * Adds a load-more footer under a list or grid and moves it through the states kept in loadState.
 * Each constructor inflates the footer, takes the view's scroll listener slot and leaves the
 * footer hidden, so callers must call showIdle before a load can start. A scroll state change near
 * the end calls loadMore, which marks loading and calls the load listener; the caller then picks
 * restoreIdle, showEnd or hideFooter. Scroll events are passed on to listeners added with
 * addScrollListener.
 */
package com.tordelix.app.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.app.R;

import java.util.ArrayList;
import java.util.List;

public class LoadListViewProxy implements AbsListView.OnScrollListener {
    // 0 idle, 1 loading, 2 end, 3 hidden
    int loadState;
    /**
     * Package-private, like loadState and footerClickListener, so the click listener class can
     * read it.
     */
    View footerView;
    private ProgressBar progressBar;
    private TextView footerText;
    /**
     * How many items before the last one a load may start; 0 means a load starts only once the
     * last position is visible.
     */
    private int threshold = 0;
    /**
     * Text for the end state; null selects the default end string.
     */
    private String endText = null;

    /**
     * Each of these gets every scroll callback after the proxy's own check.
     */
    private List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<AbsListView.OnScrollListener>();
    private LoadListViewProxy$OnLoadListener loadListener;
    View.OnClickListener footerClickListener;

    /**
     * Acts only from idle, so repeated scroll events or taps during a load, after the end, or
     * while hidden start nothing.
     */
    public void loadMore() {
        if (loadState == 0) {
            loadState = 1;
            showLoading();
            if (loadListener != null)
                loadListener.onLoadMore();
        }
    }

    /**
     * Measures a view not yet laid out: width comes from its layout params (match parent if none)
     * against an unspecified zero-size parent, and height is exact when positive, otherwise
     * unspecified so the content decides.
     */
    public static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Items per page: a load starts once the last visible item is within the last page.
     */
    public void setPageSize(int pageSize) {
        // Sets the same field as setThreshold: with page size 10 and 30 items, a load starts once
        // position 19 is visible.
        this.threshold = pageSize;
    }

    public void setFooterClickListener(View.OnClickListener clickListener) {
        footerClickListener = clickListener;
    }

    public void addScrollListener(AbsListView.OnScrollListener scrollListener) {
        scrollListeners.add(scrollListener);
    }

    public void setLoadListener(LoadListViewProxy$OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setEndText(String endText) {
        this.endText = endText;
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        footerText.setText(R.string.load_more_loading);
        loadState = 1;
    }

    /**
     * Keeps the end state; from any other state it returns to idle.
     */
    public void restoreIdle() {
        if (loadState != 2) {
            showIdle();
        }
    }

    /**
     * Enters end from any state; afterwards scrolling never triggers loads and taps go to the
     * footer click listener.
     */
    public void showEnd() {
        loadState = 2;
        footerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        if (endText != null) {
            footerText.setText(endText);
        } else {
            footerText.setText(R.string.load_more_end);
        }
    }

    public void hideFooter() {
        // Ignored while loading, so a load in progress keeps its visible footer.
        if (loadState != 1) {
            loadState = 3;
            progressBar.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        }
    }


    public void showIdle() {
        // From any state but idle, end included, this resets to idle.
        if (loadState != 0) {
            loadState = 0;
            footerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            footerText.setText(R.string.load_more_idle);
        }
    }

    public int getLoadState() {
        return loadState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener listener : scrollListeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The end check runs on every scroll state change. Example: with 20 items and threshold 0,
        // a load starts when position 19 is last visible; with threshold 5, it starts from
        // position 14.
        if (view != null && loadState != 2) {
            int lastVisiablePosition = view.getLastVisiblePosition();
            int itemCount = view.getCount();
            if (lastVisiablePosition >= itemCount - 1 - threshold) {
                loadMore();
            }
        }

        for (AbsListView.OnScrollListener listener : scrollListeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    public LoadListViewProxy(ListView listView) {
        footerView = LayoutInflater.from(listView.getContext()).inflate(R.layout.view_load_list_footer, listView, false);
        progressBar = (ProgressBar) footerView.findViewById(R.id.pb_loading);
        footerText = (TextView) footerView.findViewById(R.id.tv_footer_text);
        footerView.setOnClickListener(new LoadListViewProxy$OnClickLoadListener(this));
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);

        measureView(footerView);
        // State is still 0 here, so hideFooter moves it to hidden.
        hideFooter();
    }

    public LoadListViewProxy(StaggeredGridView gridView) {
        footerView = LayoutInflater.from(gridView.getContext()).inflate(R.layout.view_load_list_footer, gridView, false);
        progressBar = (ProgressBar) footerView.findViewById(R.id.pb_loading);
        footerText = (TextView) footerView.findViewById(R.id.tv_footer_text);
        footerView.setOnClickListener(new LoadListViewProxy$OnClickLoadListener(this));
        gridView.addFooterView(footerView);
        gridView.setOnScrollListener(this);

        measureView(footerView);
        hideFooter();
    }

    public LoadListViewProxy(HeaderFooterGridView gridView) {
        footerView = LayoutInflater.from(gridView.getContext()).inflate(R.layout.view_load_list_footer, gridView, false);
        progressBar = (ProgressBar) footerView.findViewById(R.id.pb_loading);
        footerText = (TextView) footerView.findViewById(R.id.tv_footer_text);
        footerView.setOnClickListener(new LoadListViewProxy$OnClickLoadListener(this));
        gridView.addFooterView(footerView);
        gridView.setOnScrollListener(this);

        measureView(footerView);
        hideFooter();
    }

    private static class AccessConstructorTag {
    }
}
