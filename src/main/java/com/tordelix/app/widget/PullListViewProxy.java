/*
 * Adds a load-more header above a list and moves it through the states kept in loadState, loading
 * on a scroll state change near the top. The constructor inflates the header, takes the list's
 * scroll listener slot and hides the prompt, so callers must call showIdle before a load can
 * start. loadMore marks loading and calls the load listener; the caller then picks restoreIdle,
 * showEnd or hidePrompt.
 */
package com.tordelix.app.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordelix.app.R;

import java.util.ArrayList;
import java.util.List;

public class PullListViewProxy implements AbsListView.OnScrollListener {
    // 0 idle, 1 loading, 2 end, 3 hidden
    int loadState;
    /**
     * Package-private, like loadState and headerClickListener, so the click listener class can
     * read it.
     */
    View headerView;
    private ProgressBar progressBar;
    private TextView headerText;
    private int threshold = 0;
    private String endText = null;

    private List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<AbsListView.OnScrollListener>();
    private PullListViewProxy$OnLoadListener loadListener;
    View.OnClickListener headerClickListener;

    /**
     * Acts only from idle, so events during a load, after the end or while hidden start nothing.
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
     * unspecified.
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

    public void setLoadListener(PullListViewProxy$OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        headerText.setText(R.string.load_more_loading);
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

    public void showEnd() {
        loadState = 2;
        headerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        headerText.setVisibility(View.VISIBLE);

        if (endText != null) {
            headerText.setText(endText);
        } else {
            headerText.setText(R.string.load_more_end);
        }
    }

    /**
     * Hides only the progress bar and text, leaving the header view in place; ignored while
     * loading.
     */
    public void hidePrompt() {
        if (loadState != 1) {
            loadState = 3;
            progressBar.setVisibility(View.GONE);
            headerText.setVisibility(View.GONE);
        }
    }

    public void showIdle() {
        if (loadState != 0) {
            loadState = 0;
            headerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Needed because hidePrompt hides the text separately from the header.
            headerText.setVisibility(View.VISIBLE);

            headerText.setText(R.string.load_more_idle);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener listener : scrollListeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int headCount = 0;
        // The header count includes this proxy's own header; other AbsListViews count as having
        // none.
        if(view instanceof ListView) {
            headCount = ((ListView) view).getHeaderViewsCount();
        }
        if (view != null && loadState != 2) {
            // Example: with one header and threshold 0, a load starts when position 0, the header,
            // is the first visible.
            if (view.getFirstVisiblePosition() <= headCount -1 + threshold) {
                loadMore();
            }
        }

        for (AbsListView.OnScrollListener listener : scrollListeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    public PullListViewProxy(ListView listView) {
        headerView = LayoutInflater.from(listView.getContext()).inflate(R.layout.view_pull_list_header, listView, false);
        progressBar = (ProgressBar) headerView.findViewById(R.id.pb_loading);
        headerText = (TextView) headerView.findViewById(R.id.tv_footer_text);
        headerView.setOnClickListener(new PullListViewProxy$OnClickLoadListener(this));
        listView.addHeaderView(headerView);
        listView.setOnScrollListener(this);

        measureView(headerView);
        // State is still 0 here, so this moves it to hidden.
        hidePrompt();
    }

    private static class AccessConstructorTag {
    }
}
