/*
 * Feeds the child category grid, where each cell shows a cover thumbnail and a name from the items
 * list. The cell size is unknown at construction, so a layout listener registered in the
 * constructor later fills columnWidth, columnHeight and thumbnailSize and calls
 * notifyDataSetChanged. Once a height is known, getView resizes each cover and loads its
 * thumbnail. The list is held by reference, so the activity edits it in place and then notifies
 * this adapter.
 */
package com.tordelix.app.views.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.util.ThumbnailImageViewUtils;

import java.util.List;

class SearchCategoryActivity$CategoryChildAdapter extends BaseAdapter {

    int columnHeight;
    int columnWidth;
    Context context;
    GridView gridView;

    private LayoutInflater inflater;

    private List<GoodsCategory.ChildCategory> items;
    /**
     * This is the first cell's width as last seen by the layout listener. It starts at 0, so the
     * first real width triggers a refresh.
     */
    int lastWidth;
    int thumbnailSize;

    public SearchCategoryActivity$CategoryChildAdapter(Context ctx, GridView gridView, List<GoodsCategory.ChildCategory> items) {
        this.context = ctx;
        this.gridView = gridView;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
        // The listener is never removed, so it runs on every layout pass but acts only when the
        // first cell's width changes.
        this.gridView.getViewTreeObserver().addOnGlobalLayoutListener(new SearchCategoryActivity.ChildGridLayoutListener(this));
    }

    public GoodsCategory.ChildCategory getChild(int idx) {
        return this.items.get(idx);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return getChild(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SearchCategoryActivity$CategoryChildAdapter$ViewHolder holder;
        // A recycled cell reuses the holder stored in its tag, which avoids repeated findViewById
        // calls.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.search_category_child_item, parent, false);
            holder = new SearchCategoryActivity$CategoryChildAdapter$ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.cover);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (SearchCategoryActivity$CategoryChildAdapter$ViewHolder) convertView.getTag();
        }
        GoodsCategory.ChildCategory category = getChild(position);
        ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
        // While columnWidth is still 0, the cover keeps its layout height. Afterwards it is forced
        // to columnHeight, so a 240 px wide cell gets a 240 px tall cover.
        if (this.columnWidth > 0 && params.height != this.columnHeight) {
            params.height = this.columnHeight;
            holder.cover.setLayoutParams(params);
        }
        // Loading is skipped while the height is 0 or a negative special value such as
        // match_parent (-1) or wrap_content (-2).
        if (params.height > 0) {
            ThumbnailImageViewUtils.displayThumbnail(holder.cover, category.getCover(), this.thumbnailSize, 0);
        }
        holder.name.setText(category.getName());
        return convertView;
    }
}
