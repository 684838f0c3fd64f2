/*
 * Fills the child GridView with one cell per subcategory, each showing a cover image and a name.
 * Cell image height and thumbnail size stay unknown until the grid has laid out. The
 * ChildGridLayoutListener registered in the constructor measures the first cell, writes itemWidth,
 * itemHeight and imageSize into this adapter and calls notifyDataSetChanged. After that, getView
 * applies them.
 */
package com.tordelix.app.views.home;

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

class SearchCategoryFragment$CategoryChildAdapter extends BaseAdapter {
    Context context;
    GridView gridView;

    private List<GoodsCategory.ChildCategory> categories;
    private LayoutInflater inflater;

    /**
     * Package-private so the layout listener can set them; all three stay 0 until the first
     * measured layout.
     */
    int itemWidth;
    int itemHeight;
    int imageSize;

    /**
     * Last measured cell width, compared on each layout pass so an unchanged width causes no
     * refresh.
     */
    int cachedWidth;

    public SearchCategoryFragment$CategoryChildAdapter(Context context, GridView gridView, List<GoodsCategory.ChildCategory> categories) {
        this.context = context;
        this.gridView = gridView;
        this.categories = categories;
        this.inflater = LayoutInflater.from(this.context);

        this.gridView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new SearchCategoryFragment.ChildGridLayoutListener(this));
    }

    public GoodsCategory.ChildCategory getChild(int position) {
        return categories.get(position);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getChild(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchCategoryFragment$CategoryChildAdapter$ViewHolder vh;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_category_children,
                    parent, false);
            vh = new SearchCategoryFragment$CategoryChildAdapter$ViewHolder();
            vh.icon = ((ImageView) convertView.findViewById(R.id.category_child_icon_iv));
            vh.label = (TextView) convertView.findViewById(R.id.category_child_label_tv);
            convertView.setTag(vh);
        } else {
            vh = (SearchCategoryFragment$CategoryChildAdapter$ViewHolder) convertView.getTag();
        }

        GoodsCategory.ChildCategory category = getChild(position);

        ViewGroup.LayoutParams lp = vh.icon.getLayoutParams();
        // Once a width is known, the icon is resized to itemHeight, and only when its height
        // differs, so a recycled cell is not re-laid out for nothing.
        if (itemWidth > 0 && lp.height != itemHeight) {
            lp.height = itemHeight;
            vh.icon.setLayoutParams(lp);
        }

        // Before measuring, a layout height of WRAP_CONTENT or MATCH_PARENT is negative, so no
        // thumbnail is requested until a real height has been set.
        if (lp.height > 0) {
            ThumbnailImageViewUtils.loadThumbnail(vh.icon, category.getCover(), imageSize, 0);
        }
        vh.label.setText(category.getName());

        return convertView;
    }
}
