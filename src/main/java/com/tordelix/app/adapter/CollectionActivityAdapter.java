/*
 * Shows products as banner rows sized from the screen width. Each row carries a mask overlay, a
 * name, a promotion title, a label, a start time, a remaining-time or offline notice, and an
 * optional selector. The constructor computes the banner size and the label and offline margins
 * once, and getView applies them only when it inflates a row. setSelectable shows or hides the
 * selector and then rebinds, and the caller's click listener goes on each selector with the row
 * position in its tag. The banner loads asynchronously, and the loading callbacks set the holder's
 * foreground from a sold-out flag stored on the banner view itself.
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

public class CollectionActivityAdapter extends BaseAdapter {
    Context context;
    private List<Product> products;
    private LayoutInflater inflater;
    private ListView listView;
    private View.OnClickListener clickListener;
    private boolean selectable;
    private int itemWidth;
    private int itemHeight;
    private int labelTopMargin;
    private int offlineTopMargin;
    private int bannerSize;

    public CollectionActivityAdapter(Context context, List<Product> products, ListView listView) {
        super();
        this.context = context;
        this.products = products;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        // Screen width less four paddings; for example, a 1080 px screen with a 30 px padding
        // gives 960.
        itemWidth = context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.zan_padding) * 4;
        // Integer division keeps a 120:49 width-to-height ratio: 960 * 49 / 120 = 392.
        itemHeight = itemWidth * 49 / 120;
        // Scales the label margin with the banner height, truncating: 392 * 360 / 489 = 288 (from
        // 288.6).
        labelTopMargin = itemHeight * 360 / 489;
        // Same scaling for the offline notice: 392 * 47 / 489 = 37 (from 37.7).
        offlineTopMargin = itemHeight * (489 - 442) / 489;
        // Size handed to the thumbnail loader for every banner, derived from itemWidth by
        // Utils.getFitImageSize.
        bannerSize = Utils.getFitImageSize(context, itemWidth);
    }

    public Product getProduct(int position) {
        return products.get(position);
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    /**
     * The rebind is needed because the selector's visibility is applied only in getView.
     */
    public void setSelectable(boolean state) {
        this.selectable = state;
        notifyDataSetChanged();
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.itemview_collection_mainact, parent, false);
            holder = new ViewHolder();
            holder.bannerHolder = (FrameLayout) convertView.findViewById(R.id.coupon_banner_holder);
            holder.bannerView = (ImageView) convertView.findViewById(R.id.coupon_thumb);
            holder.nameView = (TextView) convertView.findViewById(R.id.coupon_name);
            holder.titleView = (TextView) convertView.findViewById(R.id.coupon_title);
            holder.descView = (TextView) convertView.findViewById(R.id.coupon_desc);
            holder.timeLeftView = (TextView) convertView.findViewById(R.id.time_left);
            holder.offlineView = (TextView) convertView.findViewById(R.id.coupon_offline);
            holder.labelView = (TextView) convertView.findViewById(R.id.coupon_label);
            holder.selectorOuter = convertView.findViewById(R.id.selector_outter);
            holder.selector = (ImageView) convertView.findViewById(R.id.selector);
            holder.divideLine = convertView.findViewById(R.id.divide_line);

            holder.titleView.getPaint().setFakeBoldText(true);

            // Sizes and margins are set only on inflate; reused rows keep them, and the
            // constructor's values never change afterwards.
            ViewGroup.LayoutParams layoutParams = holder.bannerView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            holder.bannerView.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) holder.labelView.getLayoutParams();
            rlLp.topMargin = labelTopMargin;
            holder.labelView.setLayoutParams(rlLp);

            RelativeLayout.LayoutParams rlLp2 = (RelativeLayout.LayoutParams) holder.offlineView.getLayoutParams();
            rlLp2.topMargin = offlineTopMargin;
            holder.offlineView.setLayoutParams(rlLp2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last row has no divider. This is recomputed on every bind because a recycled view
        // may have been the last row before.
        holder.divideLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        // INVISIBLE keeps the selector column's space, so row content does not shift when
        // selection mode is switched.
        holder.selectorOuter.setVisibility(selectable ? View.VISIBLE : View.INVISIBLE);

        // The position tag is rewritten on every bind so the shared listener resolves the row
        // currently shown; the listener itself is attached only when one is set.
        holder.selector.setTag(position);
        if (clickListener != null) {
            holder.selector.setOnClickListener(clickListener);
        }

        Product product = getProduct(position);

        // The overlay is set at once so a recycled row does not keep the previous product's mask
        // while the new banner loads.
        Drawable drawable = product.isSoldout() ? context.getResources().getDrawable(R.drawable.coupon_mask_soldout)
                : new ColorDrawable(context.getResources().getColor(R.color.mask));
        holder.bannerHolder.setForeground(drawable);

        // The sold-out flag is stored on the view before loading starts. A callback therefore
        // reads the flag of the product bound to that view when the callback runs, even if the
        // view was recycled in between.
        holder.bannerView.setTag(R.id.product_sold_flag_tag_key, product.isSoldout());
        ThumbnailImageViewUtils.displayThumbnailWithListener(holder.bannerView, product.getBanner2(),
                bannerSize, 0,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (view != null) {
                            Drawable coverDrawable = new ColorDrawable(view
                                    .getResources().getColor(R.color.mask));
                            ((FrameLayout) view.getParent())
                                    .setForeground(coverDrawable);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        if (view != null) {
                            // The Boolean cast does not see a missing tag, because the tag is
                            // written just before every load request.
                            boolean isSoldout = (Boolean) view.getTag(R.id.product_sold_flag_tag_key);
                            Drawable d = isSoldout ? context.getResources().getDrawable(R.drawable.coupon_mask_soldout)
                                    : new ColorDrawable(view.getResources().getColor(R.color.mask));
                            ((FrameLayout) view.getParent())
                                    .setForeground(d);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (view != null) {
                            boolean isSoldout = (Boolean) view.getTag(R.id.product_sold_flag_tag_key);
                            Drawable d = isSoldout ? context.getResources().getDrawable(R.drawable.coupon_mask_soldout)
                                    : new ColorDrawable(view.getResources().getColor(R.color.mask));
                            ((FrameLayout) view.getParent())
                                    .setForeground(d);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

        // The name and title collapse with GONE when empty, while the label uses INVISIBLE so its
        // computed top margin still holds the layout.
        if (!TextUtils.isEmpty(product.getName())) {
            holder.nameView.setText(product.getName());
            holder.nameView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(product.getPromotion())) {
            holder.titleView.setText(product.getPromotion());
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(product.getLabel())) {
            holder.labelView.setText(product.getLabel());
            holder.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.labelView.setVisibility(View.INVISIBLE);
        }

        // Only a positive start time is shown; zero or a negative value hides the description.
        if(product.getStartTimeSec() > 0){
            //增加即将开始提示
            holder.descView.setText(EndTimeUtils.formatDateTime(context, product.getStartTimeSec()));
            holder.descView.setVisibility(View.VISIBLE);
        } else {
            holder.descView.setVisibility(View.GONE);
        }

        // An offline product shows the offline notice instead of any remaining time. An online one
        // shows remaining time only for a positive end timestamp.
        if (!product.isOnline()) {
            holder.offlineView.setVisibility(View.VISIBLE);
            holder.timeLeftView.setVisibility(View.GONE);
        } else {
            holder.offlineView.setVisibility(View.GONE);
            if (product.getEndTimestamp() > 0) {
                holder.timeLeftView.setText(EndTimeUtils.formatRemainingTime(context, product.getEndTimestamp()));
                holder.timeLeftView.setVisibility(View.VISIBLE);
            } else {
                holder.timeLeftView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        FrameLayout bannerHolder;
        ImageView bannerView;
        TextView nameView;
        TextView titleView;
        TextView descView;
        TextView timeLeftView;
        TextView offlineView;
        TextView labelView;
        View selectorOuter;
        ImageView selector;
        View divideLine;
    }
}
