/*
 * Shows a two-level list in which wish groups come first and activity categories follow, both
 * reached through one group index. Positions below the wish-group count read from wishGroups, and
 * higher positions are shifted down by that count into categories. getChildView inflates or reuses
 * a row, then binds it either as a wish or as a product. The sold-out flag is kept on the image
 * view's tag so the asynchronous image-load callbacks can pick the matching overlay even after the
 * row has been rebound. Row sizes are computed once in the constructor from the screen width.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tordelix.app.R;
import com.tordelix.app.net.model.Product;
import com.tordelix.app.net.model.TodayActivityResult.ActivityCategory;
import com.tordelix.app.net.model.TodayActivityResult.Wishs;
import com.tordelix.app.net.model.TodayActivityResult.Wishs.Wish;
import com.tordelix.app.util.EndTimeUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;

import java.util.List;

public class ExpandableActivityAdapter extends BaseExpandableListAdapter {

    private List<ActivityCategory> categories;
    /**
     * Starts as an empty array so the index split works before any wishes arrive; with length 0,
     * every group position maps straight onto categories.
     */
    private Wishs[] wishGroups = new Wishs[0];

    private LayoutInflater inflater;
    final Context context;
    private int itemWidth;
    private int itemHeight;
    private int labelTopMargin;
    private int endTimeTopMargin;
    private int imageSize;
    private int badgeSize;
    private ExpandableListView listView;

    public ExpandableActivityAdapter(Context ctx, List<ActivityCategory> categories, ExpandableListView listView) {
        this.context = ctx;
        this.categories = categories;
        this.listView = listView;
        this.inflater = LayoutInflater.from(ctx);

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int margin = ctx.getResources().getDimensionPixelSize(R.dimen.activities_big_image_margin);
        // Leaves room for four margins across the row: a 1080 px screen with a 15 px margin gives
        // 1080 - 60 = 1020 px.
        itemWidth = screenWidth - margin * 4;
        // Fixes the image to a 120:49 width-to-height shape; multiplying before dividing keeps
        // integer precision, so 1020 * 49 / 120 gives 416.
        itemHeight = itemWidth * 49 / 120;
        // The label and sold-out offsets are fractions of the image height out of 489, so they
        // scale with it: 416 * 360 / 489 is 306 and 416 * 47 / 489 is 39.
        labelTopMargin = itemHeight * 360 / 489;
        endTimeTopMargin = itemHeight * 47 / 489;
        // The size handed to the image loader is derived by Utils from the row width, not from the
        // image height.
        imageSize = Utils.getImageLoadSize(context, itemWidth);
        badgeSize = ctx.getResources().getDimensionPixelSize(R.dimen.activities_info_width);
    }

    /**
     * Rows are recycled, so every field is set in both directions; otherwise state left by a
     * previously bound wish or product would stay visible.
     */
    private void bindProduct(ViewHolder vh, Product item) {
        vh.infoLayer.setVisibility(View.VISIBLE);

        Drawable foregroundDrawable = null;
        // The overlay is set at once from the sold-out flag, and the load callbacks below replace
        // it as the image load starts and ends.
        if (item.isSoldout()) {
            foregroundDrawable = context.getResources().getDrawable(R.drawable.shadow_soldout);
        } else {
            foregroundDrawable = new ColorDrawable(context.getResources().getColor(R.color.tran_black));
        }
        vh.container.setForeground(foregroundDrawable);

        // The callbacks receive only the view, and the row may be rebound to another product
        // before they run, so they read the current flag back from this tag rather than from the
        // captured item.
        vh.image.setTag(R.id.product_image_soldout, item.isSoldout());
        ThumbnailImageViewUtils.displayImage(vh.image, item.getBanner2(), imageSize, 0, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                // While loading, the plain tint is shown even for sold-out products; the cast
                // requires the image to be a direct child of a FrameLayout, or it throws.
                if (view != null) {
                    Drawable foreground = new ColorDrawable(view.getResources().getColor(R.color.tran_black));
                    ((FrameLayout) view.getParent()).setForeground(foreground);
                }
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (view != null) {
                    // bindProduct sets this tag just before starting the load, so the unboxing
                    // finds a Boolean here.
                    boolean isSoldout = (Boolean)view.getTag(R.id.product_image_soldout);
                    Drawable foreground = null;
                    if (isSoldout) {
                        foreground = context.getResources().getDrawable(R.drawable.shadow_soldout);
                    } else {
                        foreground = new ColorDrawable(view.getResources().getColor(R.color.tran_black));
                    }
                    ((FrameLayout) view.getParent()).setForeground(foreground);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (view != null) {
                    // Completion follows the same rule as failure, so a sold-out product ends with
                    // its sold-out shadow whether or not the picture arrived.
                    boolean isSoldout = (Boolean)view.getTag(R.id.product_image_soldout);
                    Drawable foreground = null;
                    if (isSoldout) {
                        foreground = context.getResources().getDrawable(R.drawable.shadow_soldout);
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

        ThumbnailImageViewUtils.displayImage(vh.badge, item.getBadge(), badgeSize, 0);

        if (!TextUtils.isEmpty(item.getName())) {
            vh.name.setText(item.getName());
            vh.name.setVisibility(View.VISIBLE);
        } else {
            vh.name.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getPromotion())) {
            vh.promotion.setText(item.getPromotion());
            vh.promotion.setVisibility(View.VISIBLE);
        } else {
            vh.promotion.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getLabel())) {
            vh.label.setText(item.getLabel());
            vh.label.setVisibility(View.VISIBLE);
        } else {
            // The label is made INVISIBLE rather than GONE, so it keeps its space in the layout,
            // while an empty name or promotion collapses.
            vh.label.setVisibility(View.INVISIBLE);
        }

        // Offline products show the sold-out text and never a countdown; online ones show a
        // countdown only when the end timestamp is positive, so 0 or a negative value hides it.
        if (!item.isOnline()) { //offline
            vh.soldOut.setVisibility(View.VISIBLE);
            vh.endTime.setVisibility(View.GONE);
        } else {
            vh.soldOut.setVisibility(View.GONE);

            if (item.getEndTimestamp() > 0) {
                vh.endTime.setText(EndTimeUtils.formatCountdown(context, item.getEndTimestamp()));
                vh.endTime.setVisibility(View.VISIBLE);
            } else {
                vh.endTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wish and product rows share one layout and holder, so this resets what a product binding may
     * have changed. The info layer is hidden and the label and sold-out text are cleared. The
     * cover loads without a listener, so the overlay stays the plain tint.
     */
    private void bindWish(ViewHolder vh, Wish item) {
        vh.infoLayer.setVisibility(View.GONE);
        Drawable foregroundDrawable = new ColorDrawable(context.getResources().getColor(R.color.tran_black));
        vh.container.setForeground(foregroundDrawable);

        ThumbnailImageViewUtils.displayImage(vh.image, item.getCover(), imageSize, 0);

        vh.label.setVisibility(View.INVISIBLE);
        vh.soldOut.setVisibility(View.GONE);
    }

    public String getGroupTitle(int groupPosition) {
        // Wish groups get an empty title here even when they carry one, and getGroupView reads
        // their real title directly. With 2 wish groups, position 3 returns the name of
        // categories.get(1).
        return groupPosition < wishGroups.length ? "" : categories.get(groupPosition - wishGroups.length).getName();
    }

    /**
     * Does not call notifyDataSetChanged itself, so the list shows the new groups only after that
     * is called. A null argument would make every length check throw, so an empty array stands for
     * no wishes.
     */
    public void setWishGroups(Wishs[] wishes) {
        this.wishGroups = wishes;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns a Wish for wish groups and a Product for categories; getChildView relies on this
        // split through its instanceof test.
        return groupPosition < wishGroups.length ? wishGroups[groupPosition].getList()[childPosition] : categories.get(groupPosition - wishGroups.length).getActivities()[childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within a group only, so children at the same index in different groups
        // share an id.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        ExpandableActivityAdapter.ViewHolder vh;
        if (view == null) {
            view = inflater.inflate(R.layout.ii_activities, viewGroup, false);

            vh = new ExpandableActivityAdapter.ViewHolder();

            vh.container = (FrameLayout) view.findViewById(R.id.container);
            vh.image = (ImageView) view.findViewById(R.id.imageView);
            vh.name = (TextView) view.findViewById(R.id.name);
            vh.promotion = (TextView) view.findViewById(R.id.promotion);
            vh.endTime = (TextView) view.findViewById(R.id.text);
            vh.soldOut = (TextView) view.findViewById(R.id.sold_out);
            vh.label = (TextView) view.findViewById(R.id.label);
            vh.infoLayer = view.findViewById(R.id.info_layer);
            vh.bottomDivider = view.findViewById(R.id.divider);
            vh.divider = view.findViewById(R.id.node_up_line);
            vh.badge = (ImageView) view.findViewById(R.id.badge);
            vh.promotion.getPaint().setFakeBoldText(true);

            ViewGroup.LayoutParams params = vh.image.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            vh.image.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) vh.label.getLayoutParams();
            params2.topMargin = labelTopMargin;
            vh.label.setLayoutParams(params2);

            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) vh.soldOut.getLayoutParams();
            params3.topMargin = endTimeTopMargin;
            vh.soldOut.setLayoutParams(params3);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        String groupTitle = getGroupTitle(groupPosition);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.container.getLayoutParams();
        // Only the first child of a titled category group gets a 10 dp gap above it, and wish
        // groups always have an empty title here. The margin is reset to 0 otherwise because
        // recycled rows keep their old params.
        if (!TextUtils.isEmpty(groupTitle) && childPosition == 0) {
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        } else {
            params.topMargin = 0;
        }
        vh.container.setLayoutParams(params);

        Object item = getChild(groupPosition, childPosition);
        if (item instanceof Wish) {
            bindWish(vh, (Wish)item);
            // In the wish section, every child shows the connecting line except the last child of
            // the last wish group, which shows the bottom divider instead.
            if ((groupPosition == wishGroups.length - 1) && (childPosition == getChildrenCount(groupPosition) - 1)) {
                vh.divider.setVisibility(View.GONE);
                vh.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                vh.divider.setVisibility(View.VISIBLE);
                vh.bottomDivider.setVisibility(View.GONE);
            }
        } else {
            bindProduct(vh, (Product)item);
            vh.divider.setVisibility(View.GONE);
            // The boolean is the last-child flag from the list, so the bottom divider is hidden on
            // the final product of each category.
            vh.bottomDivider.setVisibility(b ? View.GONE : View.VISIBLE);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same index split as getChild, so both read the same array for a given group
        // position.
        return groupPosition < wishGroups.length ? wishGroups[groupPosition].getList().length : categories.get(groupPosition - wishGroups.length).getActivities().length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupTitle(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return wishGroups.length + categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Wish groups get negative ids and categories start at 0: with 2 wish groups, positions 0
        // and 1 map to -2 and -1, and position 2 maps to 0.
        return groupPosition - wishGroups.length;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        // Wish groups take their title from the Wishs object, since getGroupTitle returns an empty
        // string for them.
        String name = groupPosition < wishGroups.length ? wishGroups[groupPosition].getTitle() : getGroupTitle(groupPosition);

        // An empty title yields a bare FrameLayout, so the group shows no visible header. The
        // passed-in view is never reused, so each call builds a new header.
        if (TextUtils.isEmpty(name)) {
            view = new FrameLayout(context);
        } else if (groupPosition < wishGroups.length) {
            view = inflater.inflate(R.layout.ii_ads, viewGroup, false);
            TextView textView = (TextView) view.findViewById(R.id.ad_title);
            textView.setText(name);
            // The top divider is hidden only on the very first group header; INVISIBLE keeps its
            // height.
            view.findViewById(R.id.top_divider).setVisibility(groupPosition == 0 ? View.INVISIBLE : View.VISIBLE);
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
     * Holds the views found once at inflation and stored as the row's tag, so reused rows skip
     * findViewById.
     */
    static class ViewHolder {
        FrameLayout container;
        ImageView image;
        TextView name;
        TextView endTime;
        TextView promotion;
        TextView label;
        TextView soldOut;
        View infoLayer;
        View bottomDivider;
        View divider;
        ImageView badge;
    }
}
