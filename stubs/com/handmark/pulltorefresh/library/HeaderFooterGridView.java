/*
 * Stand-in for a class of the Android-PullToRefresh fork the app was built with (the published
 * 2.1.1 library does not have it): a GridView with header views above the items and footer views
 * below them. Each header or footer fills a whole row: the adapter is wrapped so that it takes one
 * row's worth of positions, its view in the first column and invisible placeholders of its height
 * in the others (footers start on a row of their own). Headers and footers must be added before
 * setAdapter. Positions given to listeners count those header positions.
 */
package com.handmark.pulltorefresh.library;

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

public class HeaderFooterGridView extends GridView {

    private static class FixedViewInfo {
        View view;
        ViewGroup viewContainer;
        Object data;
        boolean isSelectable;
    }

    private final List<FixedViewInfo> headerViewInfos = new ArrayList<FixedViewInfo>();
    private final List<FixedViewInfo> footerViewInfos = new ArrayList<FixedViewInfo>();
    /**
     * The count last asked for; getNumColumns() only has it after measuring. No initializer, so
     * the value GridView's constructor sets from the attributes is kept.
     */
    private int requestedNumColumns;

    public HeaderFooterGridView(Context context) {
        super(context);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        headerViewInfos.add(fixedView(v, data, isSelectable));
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * A footer is a plain row, not an item: its view handles its own clicks.
     */
    public void addFooterView(View v) {
        footerViewInfos.add(fixedView(v, null, false));
    }

    private FixedViewInfo fixedView(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        FrameLayout container = new FullWidthFixedViewLayout(getContext());
        container.addView(v);
        info.view = v;
        info.viewContainer = container;
        info.data = data;
        info.isSelectable = isSelectable;
        return info;
    }

    public int getHeaderViewCount() {
        return headerViewInfos.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headerViewInfos.size() > 0 || footerViewInfos.size() > 0) {
            HeaderViewGridAdapter wrapper = new HeaderViewGridAdapter(headerViewInfos, footerViewInfos, adapter);
            wrapper.setNumColumns(requestedNumColumns);
            super.setAdapter(wrapper);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        requestedNumColumns = numColumns;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).setNumColumns(numColumns);
        }
    }

    /**
     * With AUTO_FIT the column count is only known after measuring.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).setNumColumns(getNumColumns());
        }
    }

    /**
     * Measures its header as wide as the grid's content, not as one column.
     */
    private class FullWidthFixedViewLayout extends FrameLayout {
        FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int targetWidth = HeaderFooterGridView.this.getMeasuredWidth()
                    - HeaderFooterGridView.this.getPaddingLeft()
                    - HeaderFooterGridView.this.getPaddingRight();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.getMode(widthMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private static class HeaderViewGridAdapter extends BaseAdapter implements WrapperListAdapter {
        private final List<FixedViewInfo> headerViewInfos;
        private final List<FixedViewInfo> footerViewInfos;
        private final ListAdapter adapter;
        private int numColumns = 1;

        HeaderViewGridAdapter(List<FixedViewInfo> headerViewInfos, List<FixedViewInfo> footerViewInfos,
                              ListAdapter adapter) {
            this.headerViewInfos = headerViewInfos;
            this.footerViewInfos = footerViewInfos;
            this.adapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                });
            }
        }

        void setNumColumns(int numColumns) {
            if (numColumns >= 1 && this.numColumns != numColumns) {
                this.numColumns = numColumns;
                notifyDataSetChanged();
            }
        }

        /** Header rows take numColumns positions each. */
        private int headerPositions() {
            return headerViewInfos.size() * numColumns;
        }

        private int itemCount() {
            return adapter != null ? adapter.getCount() : 0;
        }

        /** Where the footer rows start: after the items, padded to a whole row. */
        private int footerStart() {
            int end = headerPositions() + itemCount();
            return footerViewInfos.isEmpty() ? end : end + (numColumns - itemCount() % numColumns) % numColumns;
        }

        /** The item's position in the wrapped adapter, or -1 for a header, footer or padding. */
        private int itemIndex(int position) {
            int index = position - headerPositions();
            return index >= 0 && index < itemCount() ? index : -1;
        }

        /** The header or footer whose row holds this position; null for items and padding. */
        private FixedViewInfo fixedInfo(int position) {
            if (position < headerPositions()) {
                return headerViewInfos.get(position / numColumns);
            }
            return position >= footerStart() ? footerViewInfos.get((position - footerStart()) / numColumns) : null;
        }

        /** Whether the position is the first column of a header or footer row. */
        private boolean isFixedView(int position) {
            int row = position < headerPositions() ? position : position - footerStart();
            return fixedInfo(position) != null && row % numColumns == 0;
        }

        @Override
        public int getCount() {
            return footerStart() + footerViewInfos.size() * numColumns;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (itemIndex(position) >= 0) {
                return adapter.isEnabled(itemIndex(position));
            }
            return isFixedView(position) && fixedInfo(position).isSelectable;
        }

        @Override
        public Object getItem(int position) {
            if (itemIndex(position) >= 0) {
                return adapter.getItem(itemIndex(position));
            }
            return isFixedView(position) ? fixedInfo(position).data : null;
        }

        @Override
        public long getItemId(int position) {
            return itemIndex(position) >= 0 ? adapter.getItemId(itemIndex(position)) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter != null && adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (itemIndex(position) >= 0) {
                return adapter.getView(itemIndex(position), convertView, parent);
            }
            if (isFixedView(position)) {
                return fixedInfo(position).viewContainer;
            }
            if (convertView == null) {
                convertView = new View(parent.getContext());
            }
            convertView.setVisibility(View.INVISIBLE);
            FixedViewInfo info = fixedInfo(position);
            convertView.setMinimumHeight(info != null ? info.viewContainer.getHeight() : 0);
            return convertView;
        }

        /**
         * Headers and footers are never recycled; placeholders have a type of their own after the
         * wrapped adapter's types.
         */
        @Override
        public int getItemViewType(int position) {
            if (itemIndex(position) >= 0) {
                return adapter.getItemViewType(itemIndex(position));
            }
            if (isFixedView(position)) {
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            return adapter != null ? adapter.getViewTypeCount() : 1;
        }

        @Override
        public int getViewTypeCount() {
            return (adapter != null ? adapter.getViewTypeCount() : 1) + 1;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }
    }
}
