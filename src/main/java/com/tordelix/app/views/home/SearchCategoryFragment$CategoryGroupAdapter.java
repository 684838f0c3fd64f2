/*
 * Lists top-level goods categories in the left ListView, one name per row, drawing the selected
 * row on a different background. The fragment owns the list and the selection changes. It calls
 * setSelectedPosition and then notifyDataSetChanged so every visible row repaints with the right
 * background.
 */
package com.tordelix.app.views.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.GoodsCategory;

import java.util.List;

class SearchCategoryFragment$CategoryGroupAdapter extends BaseAdapter {
    private List<GoodsCategory> categories;
    private LayoutInflater inflater;
    /**
     * -1 until the first showCategories call, which clamps it to at least 0.
     */
    private int selectedPosition = -1;

    public SearchCategoryFragment$CategoryGroupAdapter(Context context, List<GoodsCategory> categories) {
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public GoodsCategory getCategory(int position) {
        // List.get throws for a position outside the list, so showCategories checks getCount
        // before calling.
        return categories.get(position);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same category can get a different id after a refresh reorders
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchCategoryFragment$CategoryGroupAdapter$ViewHolder vh;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_category_level1,
                    parent, false);
            vh = new SearchCategoryFragment$CategoryGroupAdapter$ViewHolder();
            vh.label = (TextView) convertView.findViewById(R.id.category_label_tv);
            convertView.setTag(vh);
        } else {
            vh = (SearchCategoryFragment$CategoryGroupAdapter$ViewHolder) convertView.getTag();
        }

        // Both backgrounds are set explicitly because convertView may come from a row drawn in the
        // other state.
        if (position == selectedPosition) {
            convertView.setBackgroundResource(R.drawable.category_view_group_item_selected_bg);
        } else {
            convertView.setBackgroundResource(R.drawable.category_view_group_item_normal_bg);
        }
        GoodsCategory category = getCategory(position);
        vh.label.setText(category.getName());

        return convertView;
    }
}
