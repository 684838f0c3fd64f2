/*
 * Backs the style grid with GoodsStyle items and sizes each cell from the grid's real column
 * width. The constructor registers a StyleGridLayoutListener. After each layout, that listener
 * copies the first child's width into columnWidth, itemWidth and itemHeight, derives imageSize,
 * and calls notifyDataSetChanged. getView then makes each cell square and loads its cover at that
 * size. Until the first measurement, itemWidth is 0 and cells keep their inflated heights.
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

import com.tordelix.app.net.model.GoodsStyle;
import com.tordelix.app.util.ThumbnailImageViewUtils;

import java.util.List;

class SearchOverviewActivity$StyleAdapter extends BaseAdapter {
    /**
     * These package-visible sizing fields are written by StyleGridLayoutListener and read in
     * getView. They stay 0 until the grid has laid out at least one child.
     */
    Context context;
    GridView gridView;
    int columnWidth;
    int itemWidth;
    int itemHeight;
    int imageSize;
    private List<GoodsStyle> styles;
    private LayoutInflater inflater;

    public SearchOverviewActivity$StyleAdapter(Context context, GridView gridView, List<GoodsStyle> styles) {
        this.context = context;
        this.gridView = gridView;
        this.styles = styles;
        inflater = LayoutInflater.from(this.context);
        // Item sizes are taken from the first laid-out grid column.
        this.gridView.getViewTreeObserver().addOnGlobalLayoutListener(new SearchOverviewActivity.StyleGridLayoutListener(this));
    }

    public GoodsStyle getStyle(int position) {
        return (GoodsStyle) this.styles.get(position);
    }

    @Override
    public int getCount() {
        return this.styles.size();
    }

    @Override
    public Object getItem(int position) {
        return getStyle(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchOverviewActivity$StyleAdapter$ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(2130903185, parent, false);
            holder = new SearchOverviewActivity$StyleAdapter$ViewHolder();
            holder.icon = ((ImageView) convertView.findViewById(2131558565));
            holder.nameText = ((TextView) convertView.findViewById(2131558555));
            holder.container = convertView.findViewById(2131558930);
            convertView.setTag(holder);
        } else {
            holder = (SearchOverviewActivity$StyleAdapter$ViewHolder) convertView.getTag();
        }
        GoodsStyle style = getStyle(position);
        ViewGroup.LayoutParams containerParams = holder.container.getLayoutParams();
        ViewGroup.LayoutParams iconParams = holder.icon.getLayoutParams();
        // Resizes only when a width is known and the icon height differs, so cells already sized
        // skip setLayoutParams. For example, a 240 px column sets both the container and icon
        // heights to 240.
        if ((this.itemWidth > 0) && (iconParams.height != this.itemHeight)) {
            containerParams.height = this.itemHeight;
            holder.container.setLayoutParams(containerParams);
            iconParams.height = this.itemHeight;
            holder.icon.setLayoutParams(iconParams);
        }
        // An icon height of 0, or a negative layout constant such as wrap or match parent, skips
        // the image load. The load happens once a later bind has set a real pixel height.
        if (iconParams.height > 0)
            ThumbnailImageViewUtils.display(holder.icon, style.getCover(), this.imageSize, 0);
        holder.nameText.setText(style.getName());
        return convertView;
    }
}
