/*
 * Backs the category grid with a list of SearchCategory items that the activity owns. It inflates
 * one cell per item and binds that item's cover image and name. Cells are recycled through the
 * ViewHolder stored as the view's tag. The activity refreshes the grid by changing the list in
 * place and calling notifyDataSetChanged.
 */
package com.tordelix.app.views.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.net.model.SearchCategory;
import com.tordelix.app.util.ThumbnailImageViewUtils;

import java.util.List;

class SearchOverviewActivity$CategoryAdapter extends BaseAdapter {
    private List<SearchCategory> categories;
    private LayoutInflater inflater;

    public SearchOverviewActivity$CategoryAdapter(Context context, List<SearchCategory> categories) {
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    public SearchCategory getCategory(int position) {
        return (SearchCategory) this.categories.get(position);
    }

    @Override
    public int getCount() {
        return this.categories.size();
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
        SearchOverviewActivity$CategoryAdapter$ViewHolder holder;
        // A new cell is inflated only when the grid offers none to recycle. Its holder is stored
        // in the view tag so later binds skip the lookups.
        if (convertView == null) {
            convertView = this.inflater.inflate(2130903184, parent, false);
            holder = new SearchOverviewActivity$CategoryAdapter$ViewHolder();
            holder.icon = ((ImageView) convertView.findViewById(2131558565));
            holder.nameText = ((TextView) convertView.findViewById(2131558555));
            convertView.setTag(holder);
        } else {
            holder = (SearchOverviewActivity$CategoryAdapter$ViewHolder) convertView.getTag();
        }
        SearchCategory category = getCategory(position);
        // Passes 0 for the size argument, whereas the age adapter passes its measured icon size.
        ThumbnailImageViewUtils.displayWithPlaceholder(holder.icon, category.getCover(), 0, 0, 2130837762, false);
        holder.nameText.setText(category.getName());
        return convertView;
    }
}
