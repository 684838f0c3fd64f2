/*
 * Lists activity categories as groups and their products as children, in a thumbnail row layout.
 * Each child row alternates between a white and a grey background based on its flat position,
 * counted as if every group header took one slot. The product's sold-out flag is kept on the image
 * view's tag, so the image-loader callbacks, which receive only the view, can restore the matching
 * overlay when the load ends. Group and child positions index categories and each category's
 * activity array directly, with no bounds checks.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tordelix.app.R;
import com.tordelix.app.net.model.Product;
import com.tordelix.app.net.model.TodayActivityResult.ActivityCategory;
import com.tordelix.app.util.EndTimeUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;

import java.util.List;

public class ExpandableActivityAdapterOld extends BaseExpandableListAdapter {

    private List<ActivityCategory> categories;
    private LayoutInflater inflater;
    final Context context;
    private int imageSize;
    private ExpandableListView listView;

    public ExpandableActivityAdapterOld(Context ctx, List<ActivityCategory> categories, ExpandableListView listView) {
        this.context = ctx;
        this.categories = categories;
        this.listView = listView;
        this.inflater = LayoutInflater.from(ctx);

        // The thumbnail dimension is read first and then replaced by the load size Utils derives
        // from it.
        imageSize = ctx.getResources().getDimensionPixelSize(R.dimen.product_thumbnail_size);
        imageSize = Utils.getImageLoadSize(context, imageSize);
    }

    public Product getProduct(int groupPosition, int childPosition) {
        return categories.get(groupPosition).getActivities()[childPosition];
    }

    public String getGroupName(int groupPosition) {
        return categories.get(groupPosition).getName();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getProduct(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int i, int i2) {
        // Ids are the child index within its group, so the same id repeats across groups.
        return i2;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        ExpandableActivityAdapterOld.ViewHolder vh;
        if (view == null) {
            view = inflater.inflate(R.layout.ii_product_thumbnail_list, viewGroup, false);

            vh = new ExpandableActivityAdapterOld.ViewHolder();

            vh.container = (FrameLayout) view.findViewById(R.id.container);
            vh.image = (ImageView) view.findViewById(R.id.imageView);
            vh.name = (TextView) view.findViewById(R.id.name);
            vh.desc = (TextView)view.findViewById(R.id.desc);
            vh.promotion = (TextView) view.findViewById(R.id.promotion);
            vh.endTime = (TextView) view.findViewById(R.id.text);
            vh.promotion.getPaint().setFakeBoldText(true);

            view.setTag(vh);
        } else {
            vh = (ExpandableActivityAdapterOld.ViewHolder) view.getTag();
        }

        // Odd flat positions get white and even ones grey. With 3 children in group 0, they sit at
        // 1, 2 and 3 (white, grey, white), and the first child of group 1 sits at 5, which is
        // white.
        if (getFlatPosition(groupPosition, childPosition) % 2 > 0) {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            view.setBackgroundColor(Color.parseColor("#e0e0e0"));
        }

        Product item = getProduct(groupPosition, childPosition);

        // This overlay is applied at once. The listener below switches to the plain tint while
        // loading, then back to the shadow when a sold-out image finishes or fails.
        Drawable foregroundDrawable = null;
        if (item.isSoldout()) {
            foregroundDrawable = context.getResources().getDrawable(R.drawable.shadow);
        } else {
            foregroundDrawable = new ColorDrawable(context.getResources().getColor(R.color.tran_black));
        }
        vh.container.setForeground(foregroundDrawable);

        // The row may be rebound before the load finishes, so the callbacks read this tag rather
        // than the item captured here.
        vh.image.setTag(R.id.product_image_soldout, item.isSoldout());
        ThumbnailImageViewUtils.displayImage(vh.image, item.getBanner(), imageSize, 0, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                if (view != null) {
                    // The cast requires the image to be a direct child of a FrameLayout.
                    Drawable foreground = new ColorDrawable(view.getResources().getColor(R.color.tran_black));
                    ((FrameLayout) view.getParent()).setForeground(foreground);
                }
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (view != null) {
                    boolean isSoldout = (Boolean)view.getTag(R.id.product_image_soldout);
                    Drawable foreground = null;
                    if (isSoldout) {
                        foreground = context.getResources().getDrawable(R.drawable.shadow);
                    } else {
                        foreground = new ColorDrawable(view.getResources().getColor(R.color.tran_black));
                    }
                    ((FrameLayout) view.getParent()).setForeground(foreground);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (view != null) {
                    boolean isSoldout = (Boolean)view.getTag(R.id.product_image_soldout);
                    Drawable foreground = null;
                    if (isSoldout) {
                        foreground = context.getResources().getDrawable(R.drawable.shadow);
                    } else {
                        foreground = new ColorDrawable(view.getResources().getColor(R.color.tran_black));
                    }
                    ((FrameLayout) view.getParent()).setForeground(foreground);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });

        if (!TextUtils.isEmpty(item.getName())) {
            vh.name.setText(item.getName());
            vh.name.setVisibility(View.VISIBLE);
        } else {
            vh.name.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getDesc())) {
            vh.desc.setText(item.getDesc());
            vh.desc.setVisibility(View.VISIBLE);
        } else {
            vh.desc.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getPromotion())) {
            vh.promotion.setText(item.getPromotion());
            vh.promotion.setVisibility(View.VISIBLE);
        } else {
            vh.promotion.setVisibility(View.GONE);
        }

        // A positive end timestamp shows the remaining time; 0 or less hides the field, so a
        // reused row keeps no old value.
        if (item.getEndTimestamp() > 0) {
            vh.endTime.setText(EndTimeUtils.formatRemainingTime(context, item.getEndTimestamp()));
            vh.endTime.setVisibility(View.VISIBLE);
        } else {
            vh.endTime.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Counts one header slot plus all children for each earlier group, then adds this group's
     * header and the child offset. The loop runs on every row bind, so its cost grows with the
     * group index.
     */
    private int getFlatPosition(int section, int position) {
        int idx = 0;
        for (int i = 0; i < section; i++) {
            idx++; // seperator
            idx += getChildrenCount(i);
        }
        idx += 1 + position;

        return idx;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        return categories.get(groupPosition).getActivities().length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupName(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        String name = getGroupName(groupPosition);

        // Untitled categories get an empty FrameLayout header; the passed-in view is never reused,
        // so each call creates a new header.
        if (TextUtils.isEmpty(name)) {
            view = new FrameLayout(context);
        } else {
            view = inflater.inflate(R.layout.ii_discovery_category, viewGroup, false);

            TextView textView = (TextView) view.findViewById(R.id.title);
            textView.setText(name);
        }
        return view;

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Views looked up once per inflated row and kept in its tag.
     */
    static class ViewHolder {
        FrameLayout container;
        ImageView image;
        TextView name;
        TextView desc;
        TextView endTime;
        TextView promotion;
    }
}
