package com.tordelix.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header and footer rows. The adapter given to setAdapter is wrapped:
 * each header or footer takes a whole row (its first cell spans the row, the other cells are
 * empty), and the last row of data is padded with empty cells so the footers start on a row of
 * their own. getAdapter returns the wrapper, whose getItem and getItemId map grid positions back
 * to the data; header, footer and padding cells have no item and id -1.
 */
public class HeaderFooterGridView extends GridView {

    private final List<FullWidthCell> headers = new ArrayList<FullWidthCell>();
    private final List<FullWidthCell> footers = new ArrayList<FullWidthCell>();
    private HeaderFooterAdapter wrapper;

    public HeaderFooterGridView(Context context) {
        super(context);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(new FullWidthCell(getContext(), view));
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        footers.add(new FullWidthCell(getContext(), view));
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrapper != null) {
            wrapper.release();
        }
        wrapper = adapter != null ? new HeaderFooterAdapter(adapter) : null;
        super.setAdapter(wrapper);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is only known after measuring; rows are re-counted when it changes.
        if (wrapper != null && wrapper.numColumns != columns()) {
            wrapper.numColumns = columns();
            wrapper.notifyDataSetChanged();
        }
    }

    private int columns() {
        // AUTO_FIT reads as -1 until the first measure.
        return Math.max(getNumColumns(), 1);
    }

    private int contentWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * First cell of a header or footer row: measured to the grid's full content width, so the view
     * it holds spans the row.
     */
    private class FullWidthCell extends FrameLayout {
        FullWidthCell(Context context, View view) {
            super(context);
            addView(view);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(contentWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Empty cell. It takes the height of the cell before it in its row (the full-width cell of a
     * header or footer row, or the last data cell), because the grid starts the next row below
     * the last cell of a row.
     */
    private static class EmptyCell extends View {

        EmptyCell(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            // The grid adds a cell before measuring it, so its row neighbour is already measured.
            if (getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                int index = parent.indexOfChild(this);
                if (index > 0) {
                    height = parent.getChildAt(index - 1).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;
        int numColumns = columns();

        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        private int headerCellCount() {
            return headers.size() * numColumns;
        }

        /**
         * Data cells plus the empty cells that complete the last data row.
         */
        private int dataCellCount() {
            int count = adapter.getCount();
            return (count + numColumns - 1) / numColumns * numColumns;
        }

        @Override
        public int getCount() {
            return headerCellCount() + dataCellCount() + footers.size() * numColumns;
        }

        /**
         * @return the data position for a grid position, or -1 outside the data
         */
        private int dataPosition(int position) {
            int dataPosition = position - headerCellCount();
            if (dataPosition >= 0 && dataPosition < adapter.getCount()) {
                return dataPosition;
            }
            return -1;
        }

        @Override
        public Object getItem(int position) {
            int dataPosition = dataPosition(position);
            return dataPosition >= 0 ? adapter.getItem(dataPosition) : null;
        }

        @Override
        public long getItemId(int position) {
            int dataPosition = dataPosition(position);
            return dataPosition >= 0 ? adapter.getItemId(dataPosition) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int dataPosition = dataPosition(position);
            return dataPosition >= 0 && adapter.isEnabled(dataPosition);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int dataPosition = dataPosition(position);
            if (dataPosition >= 0) {
                return adapter.getItemViewType(dataPosition);
            }
            // Header and footer rows keep their own views; the padding cells are never recycled.
            int headerCells = headerCellCount();
            if (position < headerCells || position >= headerCells + dataCellCount()) {
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int dataPosition = dataPosition(position);
            if (dataPosition >= 0) {
                return adapter.getView(dataPosition, convertView, parent);
            }
            int headerCells = headerCellCount();
            if (position < headerCells) {
                return rowCell(headers.get(position / numColumns), position % numColumns);
            }
            int footerPosition = position - headerCells - dataCellCount();
            if (footerPosition >= 0) {
                return rowCell(footers.get(footerPosition / numColumns), footerPosition % numColumns);
            }
            // Padding after the last data item.
            return new EmptyCell(parent.getContext());
        }

        private View rowCell(FullWidthCell cell, int column) {
            if (column == 0) {
                return cell;
            }
            return new EmptyCell(cell.getContext());
        }
    }
}
