/*
 * Stand-in for a class of the Android-PullToRefresh fork the app was built with (the published
 * 2.1.1 library does not have it): an ExpandableListView that draws the header of the group at
 * its top pinned over the list. The next group's row pushes the pinned header up as it arrives.
 * The header view comes from the OnHeaderUpdateListener, which also fills it for the first
 * visible group (-1 when the first visible row belongs to no group, e.g. a list header view).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private View headerView;
    private int headerWidth;
    private int headerHeight;
    /** Where the pinned header is drawn: 0, or negative while the next group pushes it up. */
    private int headerTop;
    private OnScrollListener scrollListener;
    private OnHeaderUpdateListener headerUpdateListener;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    /**
     * The list listens to its own scrolling to move the header; other listeners are called after.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        if (listener == null) {
            headerView = null;
            headerWidth = 0;
            headerHeight = 0;
            return;
        }
        headerView = listener.getPinnedHeader();
        listener.updatePinnedHeader(headerView, firstVisibleGroup());
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView == null) {
            return;
        }
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        headerWidth = headerView.getMeasuredWidth();
        headerHeight = headerView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView == null) {
            return;
        }
        headerView.layout(0, 0, headerWidth, headerHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null && headerView.getVisibility() == View.VISIBLE) {
            int saveCount = canvas.save();
            canvas.translate(0, headerTop);
            headerView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    private int firstVisibleGroup() {
        return getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
    }

    private void refreshHeader() {
        if (headerView == null) {
            return;
        }
        int firstVisiblePos = getFirstVisiblePosition();
        int firstVisibleGroupPos = firstVisibleGroup();
        int nextGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos + 1));
        headerTop = 0;
        if (nextGroupPos == firstVisibleGroupPos + 1) {
            View nextRow = getChildAt(1);
            if (nextRow != null && nextRow.getTop() <= headerHeight) {
                headerTop = nextRow.getTop() - headerHeight;
            }
        }
        if (headerUpdateListener != null) {
            headerUpdateListener.updatePinnedHeader(headerView, firstVisibleGroupPos);
        }
        // The header is not a child, so a layout it requests (e.g. after new text) is done here.
        if (headerView.isLayoutRequested()) {
            headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
            headerView.layout(0, 0, headerWidth, headerHeight);
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0) {
            refreshHeader();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
