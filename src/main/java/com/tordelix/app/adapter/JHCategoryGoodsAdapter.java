/*
 * Supplies square goods thumbnails to a three-column grid. The constructor measures the default
 * display once and derives a fixed item width, height and thumbnail size. getView reuses rows
 * through the ButterKnife-bound holder kept in the view tag. It then forces the cover to the
 * computed height and loads the goods' JPEG image at that thumbnail size. The goods list is held
 * by reference, not copied, so callers that change it must notify the adapter themselves.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.net.model.JHGoods;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;

import java.util.List;

public class JHCategoryGoodsAdapter extends BaseAdapter {

    private Context mContext;
    private List<JHGoods> mGoods;
    private LayoutInflater mInflater;
    private int mItemWidth, mItemHeight;
    private int mScreenWidth;
    private int mThumbSize;

    public JHCategoryGoodsAdapter(Context context, List<JHGoods> categoryGoods) {
        mContext = context;
        mGoods = categoryGoods;
        mInflater = LayoutInflater.from(mContext);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        // Three columns with four margins across the screen width
        mItemWidth = (mScreenWidth - context.getResources()
                .getDimensionPixelSize(R.dimen.jh_grid_margin) * 4) / 3;
        // With a 1080-pixel screen and a 10-pixel margin, the width is (1080 - 40) / 3 = 346 after
        // integer division, and the height copies it so each cell is square.
        mItemHeight = mItemWidth;
        mThumbSize = Utils.getThumbnailSize(mContext, mItemWidth);
    }

    public JHGoods getGoods(int position) {
        return mGoods.get(position);
    }

    @Override
    public int getCount() {
        return mGoods.size();
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.simple_item_grid_jh_goods_category, parent, false);
            holder = new ViewHolder();
            ButterKnife.inject(holder, convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JHGoods goods = getGoods(position);
        ViewGroup.LayoutParams layoutParams = holder.cover
                .getLayoutParams();
        // When the margins leave no positive width, the layout's own height is kept rather than
        // overwritten with a non-positive value.
        if (mItemWidth > 0 && layoutParams.height != mItemHeight) {
            layoutParams.height = mItemHeight;
            holder.cover.setLayoutParams(layoutParams);
        }
        // Thumbnails load only for a positive pixel height; a height of zero or a negative layout
        // constant such as wrap_content skips the load.
        if (layoutParams.height > 0) {
            ThumbnailImageViewUtils.loadThumbnail(holder.cover, goods.getJpgImage(),
                    mThumbSize, 0);
        }

        return convertView;
    }

    public static final class ViewHolder {
        ImageView cover;
    }
}
