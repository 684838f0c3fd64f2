/*
 * Binds Product objects to ListView rows built from the fragment_activity_old layout. Each row
 * shows a banner with a sold-out or gray foreground overlay, a name, description, promotion and
 * remaining-time text. Rows alternate background colors by position parity. A single thumbnail
 * size, read from a dimension resource and passed through Utils.toThumbnailSize, is used for every
 * banner. getView inflates a row and caches its child views in a ViewHolder only for new rows,
 * then rebinds every field; the image loader callbacks read the sold-out flag from an image tag to
 * set the overlay.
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
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tordelix.app.R;
import com.tordelix.app.net.model.Product;
import com.tordelix.app.util.EndTimeUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;

import java.util.List;

public class ActivityAdapterOld extends BaseAdapter {

    Context context;
    /**
     * Held by reference; changes made by the caller show up only after notifyDataSetChanged.
     */
    private List<Product> products;
    private LayoutInflater inflater;
    private ListView listView;
    private int imageSize;

    public ActivityAdapterOld(Context context, List<Product> products,
            ListView listView) {
        this.context = context;
        this.products = products;
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
        // The raw dimension is read first and then replaced by its thumbnail-size conversion, so
        // after construction the field holds only the converted value.
        this.imageSize = context.getResources().getDimensionPixelSize(
                R.dimen.fragment_activities_feature_height);
        this.imageSize = Utils.toThumbnailSize(context, imageSize);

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

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Child views are looked up and fake bold is set only for new rows; recycled rows keep
        // both through their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_activity_old,
                    parent, false);
            holder = new ViewHolder();
            holder.cover = (FrameLayout) convertView.findViewById(R.id.cover);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.item_image_view);
            holder.name = (TextView) convertView
                    .findViewById(R.id.text_view_product_name);
            holder.desc = (TextView) convertView
                    .findViewById(R.id.text_view_goods_desc);
            holder.promotion = (TextView) convertView
                    .findViewById(R.id.text_view_goods_promotion);
            holder.endTime = (TextView) convertView
                    .findViewById(R.id.text_view_end_time);
            holder.promotion.getPaint().setFakeBoldText(true);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Odd positions get the first color and even positions the second; for example, position 3
        // gives 3 % 2 = 1. Both branches set a color because a recycled row keeps its previous
        // background.
        if (position % 2 > 0) {
            convertView.setBackgroundColor(Color.parseColor("#e0e0e0"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        final Product product = getProduct(position);

        // Initial overlay before any loader callback: soldout_large for sold-out products,
        // otherwise a translucent gray.
        Drawable drawable;
        if (product.isSoldout()) {
            drawable = context.getResources().getDrawable(
                    R.drawable.soldout_large);
        } else {
            int color = context.getResources()
                    .getColor(R.color.transparent_gray);
            drawable = new ColorDrawable(color);
        }
        holder.cover.setForeground(drawable);

        // The callbacks read the flag from this tag, so they act on the product most recently
        // bound to the view rather than the captured one.
        holder.image.setTag(R.id.tag_isSoldout, product.isSoldout());

        ThumbnailImageViewUtils.displayWithListener(holder.image, product.getBanner(), imageSize,
                0, new ImageLoadingListener() {

                    // During a load the overlay becomes gray and hides any sold-out mark; the
                    // image's parent must be a FrameLayout for the cast.
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (view != null) {
                            ColorDrawable drawable = new ColorDrawable(context
                                    .getResources().getColor(
                                            R.color.transparent_gray));
                            FrameLayout parent = (FrameLayout) view.getParent();
                            parent.setForeground(drawable);
                        }
                    }

                    // On failure the tag flag picks the overlay again, so sold-out products keep
                    // their sold-out drawable without an image.
                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        if (view != null) {
                            boolean isSoldout = (Boolean) view
                                    .getTag(R.id.tag_isSoldout);
                            Drawable drawable;
                            if (isSoldout) {
                                drawable = context.getResources().getDrawable(
                                        R.drawable.soldout_large);
                            } else {
                                int color = context.getResources().getColor(
                                        R.color.transparent_gray);
                                drawable = new ColorDrawable(color);
                            }
                            FrameLayout parent = (FrameLayout) view.getParent();
                            parent.setForeground(drawable);
                        }
                    }

                    // Same overlay choice as on failure, applied after the bitmap has loaded.
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        if (view != null) {
                            boolean isSoldout = (Boolean) view
                                    .getTag(R.id.tag_isSoldout);
                            Drawable drawable;
                            if (isSoldout) {
                                drawable = context.getResources().getDrawable(
                                        R.drawable.soldout_large);
                            } else {
                                int color = context.getResources().getColor(
                                        R.color.transparent_gray);
                                drawable = new ColorDrawable(color);
                            }
                            FrameLayout parent = (FrameLayout) view.getParent();
                            parent.setForeground(drawable);
                        }
                    }

                    // A cancelled load leaves the gray overlay from onLoadingStarted in place.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

        // A null or empty name, description or promotion hides its view with GONE, so it takes no
        // space.
        if (!TextUtils.isEmpty(product.getName())) {
            holder.name.setText(product.getName());
            holder.name.setVisibility(View.VISIBLE);
        } else {
            holder.name.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(product.getDesc())) {
            holder.desc.setText(product.getDesc());
            holder.desc.setVisibility(View.VISIBLE);
        } else {
            holder.desc.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(product.getPromotion())) {
            holder.promotion.setText(product.getPromotion());
            holder.promotion.setVisibility(View.VISIBLE);
        } else {
            holder.promotion.setVisibility(View.GONE);
        }

        // Remaining time is shown only for a positive end timestamp; zero or a negative value
        // hides the view.
        if (product.getEndTimestamp() > 0) {
            holder.endTime.setText(EndTimeUtils.formatRemainingTime(context,
                    product.getEndTimestamp()));
            holder.endTime.setVisibility(View.VISIBLE);
        } else {
            holder.endTime.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views as its tag so rebinding skips findViewById.
     */
    static class ViewHolder {

        FrameLayout cover;

        ImageView image;

        TextView name;

        TextView desc;

        TextView promotion;

        TextView endTime;

    }
}
