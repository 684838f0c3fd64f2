/*
 * Adapts the fragment's shared list of age subcategories to the child ListView, showing one text
 * row per entry. The list is read live, so the fragment changes its contents and then calls
 * notifyDataSetChanged.
 */
package com.tordelix.app.views.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.Category;

import java.util.List;

class SearchAgeFragment$AgeChildAdapter extends BaseAdapter {
    /**
     * The same list object the fragment clears and refills; it is stored here as given.
     */
    private List<Category.ChildCategory> children;
    private LayoutInflater inflater;

    public SearchAgeFragment$AgeChildAdapter(Context context, List<Category.ChildCategory> children) {
        this.children = children;
        this.inflater = LayoutInflater.from(context);
    }

    public Category.ChildCategory getChild(int position) {
        return children.get(position);
    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public Object getItem(int position) {
        return getChild(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions; onChildClicked relies on this to turn a row clicked through the
        // header wrapper back into an index into children.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchAgeFragment$AgeChildAdapter$ViewHolder vh;
        // A recycled row already carries its holder as its tag, so inflation and view lookup
        // happen once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_category_age_children,
                    parent, false);
            vh = new SearchAgeFragment$AgeChildAdapter$ViewHolder();
            vh.label = (TextView) convertView.findViewById(R.id.category_age_child_label_tv);
            convertView.setTag(vh);
        } else {
            vh = (SearchAgeFragment$AgeChildAdapter$ViewHolder) convertView.getTag();
        }

        Category.ChildCategory category = getChild(position);
        vh.label.setText(category.getName());

        return convertView;
    }
}
