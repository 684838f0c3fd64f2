/*
 * Adapts the fragment's shared list of age groups to the left ListView, drawing each row with an
 * icon, a name and a background that marks the selected group. The selected position lives only
 * here. The fragment sets it and then calls notifyDataSetChanged so every visible row repaints.
 */
package com.tordelix.app.views.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.Category;
import com.tordelix.app.util.ThumbnailImageViewUtils;

import java.util.List;

class SearchAgeFragment$AgeGroupAdapter extends BaseAdapter {
    private List<Category> categories;
    private LayoutInflater inflater;
    private int thumbnailSize;
    /**
     * -1 means no group has been chosen yet; showCategories raises it to 0 on the first data load.
     */
    private int selectedPosition = -1;

    public SearchAgeFragment$AgeGroupAdapter(Context context, List<Category> categories) {
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
        // Pixel size requested for every group icon, read once from resources.
        this.thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.search_age_level1_icon_size);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public Category getCategory(int position) {
        // List.get throws for a position outside 0 to size-1, so showCategories checks getCount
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchAgeFragment$AgeGroupAdapter$ViewHolder vh;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_category_age_level1,
                    parent, false);
            vh = new SearchAgeFragment$AgeGroupAdapter$ViewHolder();
            vh.icon = ((ImageView) convertView.findViewById(R.id.category_age_icon_iv));
            vh.label = (TextView) convertView.findViewById(R.id.category_label_tv);
            convertView.setTag(vh);
        } else {
            vh = (SearchAgeFragment$AgeGroupAdapter$ViewHolder) convertView.getTag();
        }

        // Both branches set a background because a recycled row may still show the other state.
        if (position == selectedPosition) {
            convertView.setBackgroundResource(R.drawable.search_age_group_item_selected_bg);
        } else {
            convertView.setBackgroundResource(R.drawable.search_age_group_item_normal_bg);
        }
        Category category = getCategory(position);
        // Hands the category's icon, the size read from resources and a drawable resource to the
        // shared thumbnail helper, which fills vh.icon for this row.
        ThumbnailImageViewUtils.loadThumbnail(vh.icon, category.getIcon(),
                thumbnailSize, 0, R.drawable.ic_launcher, false);
        vh.label.setText(category.getName());

        return convertView;
    }
}
