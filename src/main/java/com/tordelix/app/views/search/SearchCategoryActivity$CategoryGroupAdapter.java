/*
 * Supplies the group list rows, each showing a category name. It tracks one selected position, and
 * only the row at that position gets the selected background. The selection is only stored here,
 * so callers must call notifyDataSetChanged after setSelectedPosition for the rows to redraw.
 */
package com.tordelix.app.views.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.GoodsCategory;

import java.util.List;

class SearchCategoryActivity$CategoryGroupAdapter extends BaseAdapter {

    private List<GoodsCategory> groups;
    private LayoutInflater inflater;
    private int selectedPosition;

    public SearchCategoryActivity$CategoryGroupAdapter(Context ctx, List<GoodsCategory> groups) {
        // -1 means no row is selected, since no position can equal it.
        this.selectedPosition = -1;
        this.groups = groups;
        this.inflater = LayoutInflater.from(ctx);
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public GoodsCategory getGroup(int idx) {
        return this.groups.get(idx);
    }

    /**
     * There is no range check: a value past the end highlights no row.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getCount() {
        return this.groups.size();
    }

    public Object getItem(int position) {
        return getGroup(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SearchCategoryActivity$CategoryGroupAdapter$ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.search_category_group_item, parent, false);
            holder = new SearchCategoryActivity$CategoryGroupAdapter$ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (SearchCategoryActivity$CategoryGroupAdapter$ViewHolder) convertView.getTag();
        }
        // Both branches set the background, so a recycled row that was previously selected loses
        // its highlight.
        if (position == this.selectedPosition) {
            convertView.setBackgroundResource(R.drawable.bg_category_group_selected);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_category_group);
        }
        holder.title.setText(getGroup(position).getName());
        return convertView;
    }
}
