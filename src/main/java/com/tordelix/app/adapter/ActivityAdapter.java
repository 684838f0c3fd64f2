/*
 * Binds a list of Product objects to ListView rows. Each row shows a banner image with a
 * foreground overlay, a badge, name, promotion and label texts, and either an offline label or an
 * end-time countdown. The pixel sizes for the image, the label offsets and the thumbnails are
 * computed once in the constructor from the screen width and reused for every row. getView
 * inflates a row and caches its child views in a ViewHolder only when no recycled view is passed,
 * then rebinds every field from the product at that position. The sold-out flag is kept as an
 * image tag so the image-loading callbacks can choose the overlay for whichever product the view
 * currently shows.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tordelix.app.R;
import com.tordelix.app.net.model.Product;
import com.tordelix.app.util.EndTimeUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {

    Context context;
    /**
     * Held by reference, not copied; getCount and getProduct read it directly, so callers that
     * change it must call notifyDataSetChanged.
     */
    private List<Product> products;
    private LayoutInflater inflater;
    private ListView listView;
    private int itemWidth;
    private int imageHeight;
    private int labelTopMargin;
    private int offlineTopMargin;
    private int bannerSize;
    private int badgeSize;

    public ActivityAdapter(Context context, List<Product> products,
            ListView listView) {
        this.context = context;
        this.products = products;
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
        // Usable row width is the screen width minus four times the horizontal padding; for
        // example, 1080 px with 30 px padding gives 1080 - 120 = 960.
        this.itemWidth = context.getResources().getDisplayMetrics().widthPixels
                - context.getResources().getDimensionPixelSize(
                        R.dimen.fragment_activity_horizontal_padding)
                * 4;
        // Image height keeps a 120:49 width-to-height ratio with integer truncation; for a width
        // of 960, 960 * 49 / 120 = 392.
        this.imageHeight = itemWidth * 49 / 120;
        // Both offsets are fixed fractions of the image height, multiplied before dividing to keep
        // precision; for a height of 392, 392 * 360 / 489 = 288 and 392 * 47 / 489 = 37.
        this.labelTopMargin = imageHeight * 360 / 489;
        this.offlineTopMargin = imageHeight * 47 / 489;
        // The banner thumbnail size requested from the loader is derived from the row width, not
        // from the image height.
        this.bannerSize = Utils.toThumbnailSize(context, itemWidth);
        this.badgeSize = context.getResources().getDimensionPixelSize(
                R.dimen.activity_badge_width);

    }

    /**
     * Follows List.get, so a position outside the list throws IndexOutOfBoundsException.
     */
    public Product getProduct(int position) {
        return products.get(position);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    /**
     * The position doubles as the id, so ids do not stay stable when the list changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Child lookups, fake bold and size settings run only for a freshly inflated row; recycled
        // rows already carry them through their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_activity, parent,
                    false);
            holder = new ViewHolder();
            holder.cover = (FrameLayout) convertView.findViewById(R.id.cover);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.item_image_view);
            holder.name = (TextView) convertView
                    .findViewById(R.id.text_view_product_name);
            holder.promotion = (TextView) convertView
                    .findViewById(R.id.text_view_goods_promotion);
            holder.endTime = (TextView) convertView
                    .findViewById(R.id.text_view_end_time);
            holder.offlineLabel = (TextView) convertView
                    .findViewById(R.id.text_view_type_label);
            holder.label = (TextView) convertView
                    .findViewById(R.id.tv_promotion_label);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.badge = (ImageView) convertView
                    .findViewById(R.id.image_view_badge);
            holder.promotion.getPaint().setFakeBoldText(true);

            // The sizes and margins are applied only at inflation because they are the same for
            // every row; the casts below require the label views to sit in a RelativeLayout.
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            params.width = itemWidth;
            params.height = imageHeight;
            holder.image.setLayoutParams(params);

            RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) holder.label
                    .getLayoutParams();
            labelParams.topMargin = labelTopMargin;
            holder.label.setLayoutParams(labelParams);

            RelativeLayout.LayoutParams offlineParams = (RelativeLayout.LayoutParams) holder.offlineLabel
                    .getLayoutParams();
            offlineParams.topMargin = offlineTopMargin;
            holder.offlineLabel.setLayoutParams(offlineParams);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last row has no divider; both branches set a state because a recycled row may arrive
        // with either.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        final Product product = getProduct(position);

        // Initial overlay before any loader callback: the sold-out drawable for sold-out products,
        // otherwise a translucent gray color.
        Drawable drawable;
        if (product.isSoldout()) {
            drawable = context.getResources().getDrawable(R.drawable.soldout);
        } else {
            int color = context.getResources()
                    .getColor(R.color.transparent_gray);
            drawable = new ColorDrawable(color);
        }
        holder.cover.setForeground(drawable);

        // The callbacks read this tag rather than the captured product, so they see the flag of
        // whatever product was most recently bound to this image view.
        holder.image.setTag(R.id.tag_isSoldout, product.isSoldout());

        ThumbnailImageViewUtils.displayWithListener(holder.image, product.getBanner2(),
                bannerSize, 0, new ImageLoadingListener() {

                    // While loading, the overlay is reset to gray, which hides any sold-out mark
                    // until the load ends; the image's parent must be a FrameLayout for the cast.
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (view != null) {
                            ColorDrawable drawable = new ColorDrawable(view
                                    .getResources().getColor(
                                            R.color.transparent_gray));
                            FrameLayout parent = (FrameLayout) view.getParent();
                            parent.setForeground(drawable);
                        }
                    }

                    // On failure the tag flag picks the overlay again, so a sold-out product still
                    // shows the sold-out drawable without an image.
                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        if (view != null) {
                            boolean isSoldout = (Boolean) view
                                    .getTag(R.id.tag_isSoldout);
                            Drawable drawable;
                            if (isSoldout) {
                                drawable = context.getResources().getDrawable(
                                        R.drawable.soldout);
                            } else {
                                int color = view.getResources().getColor(
                                        R.color.transparent_gray);
                                drawable = new ColorDrawable(color);
                            }
                            FrameLayout parent = (FrameLayout) view.getParent();
                            parent.setForeground(drawable);
                        }
                    }

                    // Same overlay choice as on failure, applied once the bitmap has loaded.
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        if (view != null) {
                            boolean isSoldout = (Boolean) view
                                    .getTag(R.id.tag_isSoldout);
                            Drawable drawable;
                            if (isSoldout) {
                                drawable = context.getResources().getDrawable(
                                        R.drawable.soldout);
                            } else {
                                int color = view.getResources().getColor(
                                        R.color.transparent_gray);
                                drawable = new ColorDrawable(color);
                            }
                            FrameLayout parent = (FrameLayout) view.getParent();
                            parent.setForeground(drawable);
                        }
                    }

                    // A cancelled load keeps whatever overlay onLoadingStarted set.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
        // The badge uses its own fixed pixel size from resources and no listener.
        ThumbnailImageViewUtils.display(holder.badge, product.getBadge(), badgeSize,
                0);

        // A null or empty name or promotion is hidden with GONE, so it takes no space.
        if (!TextUtils.isEmpty(product.getName())) {
            holder.name.setText(product.getName());
            holder.name.setVisibility(View.VISIBLE);
        } else {
            holder.name.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(product.getPromotion())) {
            holder.promotion.setText(product.getPromotion());
            holder.promotion.setVisibility(View.VISIBLE);
        } else {
            holder.promotion.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(product.getLabel())) {
            holder.label.setText(product.getLabel());
            holder.label.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike the GONE used for name and promotion, keeps the label's space in
            // the layout.
            holder.label.setVisibility(View.INVISIBLE);
        }

        // Offline products show only the offline label. Online products show a countdown only for
        // a positive end timestamp, so 0 or a negative value hides it.
        if (!product.isOnline()) {
            holder.offlineLabel.setVisibility(View.VISIBLE);
            holder.endTime.setVisibility(View.GONE);
        } else {
            holder.offlineLabel.setVisibility(View.GONE);

            if (product.getEndTimestamp() > 0) {
                holder.endTime.setText(EndTimeUtils.formatCountdown(context,
                        product.getEndTimestamp()));
                holder.endTime.setVisibility(View.VISIBLE);
            } else {
                holder.endTime.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation and stored as the row's tag.
     */
    static class ViewHolder {

        FrameLayout cover;

        ImageView image;

        TextView name;

        TextView promotion;

        TextView endTime;

        TextView offlineLabel;

        TextView label;

        View divider;

        ImageView badge;
    }

}
