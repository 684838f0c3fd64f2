/*
 * binds a list of Goods to grid cells whose height comes from the screen width and the column
 * count, then fills each cell's name, prices, labels, start time and sold-out icon. The screen
 * width is read once in the constructor. setColumnCount turns it into the cell height and the
 * thumbnail size, so until it is called both stay zero: cells get a zero-height image area and no
 * thumbnail loads. The sold-out icon's visibility is decided here but applied by image-loading
 * callbacks, which reach the icon through tags stored on the image view.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tordelix.app.R;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.util.EndTimeUtils;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.app.widget.StockBadge;

import java.util.List;

public class CollectionGoodsAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<Goods> goods;

    /**
     * zero until setColumnCount is first called; passing the same count again skips all
     * recomputation.
     */
    private int columnCount;

    private int screenWidth;
    /**
     * height of the image area in pixels, five quarters of the cell width.
     */
    private int itemHeight;
    private int imageSize;
    private View.OnClickListener itemClickListener;

    /**
     * when true each cell shows its check container; showPrice separately decides whether the
     * discount and the out-of-stock icon appear.
     */
    private boolean selectable = false;
    private boolean showPrice = false;

    /**
     * defaults showPrice to true.
     */
    public CollectionGoodsAdapter(Context context, List<Goods> goods) {
        this(context, goods, true);
    }

    public CollectionGoodsAdapter(Context context, List<Goods> goods, boolean showPrice) {
        this.context = context;
        this.goods = goods;
        this.inflater = LayoutInflater.from(context);
        this.showPrice = showPrice;

        // the width is read from the default display once, here, and is not updated afterwards.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public Goods getGoods(int position) {
        return goods.get(position);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * refreshes the list so every visible cell re-reads the flag and shows or hides its check
     * container.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    public void onPause() {

    }

    /**
     * a count of zero throws ArithmeticException at the division. With a 1080 px screen, a 20 px
     * gap_middle and 2 columns, the gaps take 20 × 3 = 60, each cell is (1080 − 60) / 2 = 510
     * wide, and itemHeight is 510 × 5 / 4 = 637 after integer division.
     */
    public void setColumnCount(int columnCount) {
        if (this.columnCount != columnCount) {
            this.columnCount = columnCount;
            int gridSpacing = context.getResources().getDimensionPixelSize(
                    R.dimen.gap_middle);
            int gapAllGrids = gridSpacing * (columnCount + 1);
            int width = (screenWidth - gapAllGrids) / columnCount;
            itemHeight = width * 5 / 4;
            imageSize = Utils.px2dip(context, itemHeight);

            notifyDataSetChanged();
        }
    }

    public void onResume() {

    }

    @Override
    public int getCount() {
        return goods.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        CollectionGoodsViewHolder holder = null;
        // a recycled view is reused, with the holder from its tag, only when it is a
        // RelativeLayout; anything else is discarded and a new cell is inflated.
        if (view != null && view instanceof RelativeLayout) {
            holder = (CollectionGoodsViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.goods_grid_view_item, parent,
                    false);
            holder = new CollectionGoodsViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.marketPrice = (TextView) view.findViewById(R.id.marketPrice);
            holder.discount = (TextView) view.findViewById(R.id.discount);
            holder.materialLabel = (TextView) view.findViewById(R.id.material_label);
            holder.stockBadge = (StockBadge) view.findViewById(R.id.stock_badge);
            holder.soldOutIcon = (ImageView) view.findViewById(R.id.sold_out_icon);
            holder.selectContainer = view
                    .findViewById(R.id.collection_check_container);
            holder.checkBox = (ImageView) view.findViewById(R.id.collection_check_image);
            holder.startTime = (TextView) view.findViewById(R.id.start_time);
            holder.vipPrice = (TextView) view.findViewById(R.id.vip_price);
            // the strike-through flag is set once on the paint at inflation and stays on the view
            // through recycling, so binding need not repeat it.
            holder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            view.setTag(holder);
        }

        View container = view.findViewById(R.id.flex_image_container);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // the layout params are reassigned only when the height differs, which avoids a relayout
        // on every bind of a cell that is already sized.
        if (params.height != itemHeight) {
            params.height = itemHeight;
            container.setLayoutParams(params);
        }

        Goods good = getGoods(position);
        // a null entry keeps its grid slot but is drawn invisible, and none of its fields are
        // bound.
        if (good == null) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            // offline goods always show the sold_out drawable; online goods show goods_sell_out
            // only when stock is zero or less and prices are shown, otherwise the icon is removed
            // from layout.
            if (!good.isOnline()) {
                holder.soldOutIcon.setVisibility(View.VISIBLE);
                holder.soldOutIcon.setImageResource(R.drawable.sold_out);
            } else {
                holder.soldOutIcon.setImageResource(R.drawable.goods_sell_out);
                holder.soldOutIcon.setVisibility(good.getStock() <= 0 && showPrice ? View.VISIBLE :
                        View.GONE);
            }
            // imageSize is positive only after setColumnCount, so before that no thumbnail is
            // requested for the cell.
            if (imageSize > 0) {
                // the image view carries the sold-out icon and whether to show it once loading ends
                holder.image.setTag(R.id.tag_should_show, (good.getStock() <= 0 && showPrice) || !good.isOnline());
                // the image view's plain tag is replaced by the icon so that each callback, which
                // receives only the image view, can find the icon of the cell it is loading for.
                holder.image.setTag(holder.soldOutIcon);
                ThumbnailImageViewUtils.displayImage(holder.image, good.getImage(), 0,
                        imageSize, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // the icon is hidden while a load is in progress and restored from
                        // tag_should_show when the load fails or completes; a cancelled load
                        // leaves it hidden.
                        if (view != null) {
                            ((View) view.getTag()).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (view != null) {
                            boolean shouldShow = (Boolean) view.getTag(R.id.tag_should_show);
                            ((View) view.getTag()).setVisibility(shouldShow ? View.VISIBLE :
                                    View.GONE);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (view != null) {
                            boolean shouldShow = (Boolean) view.getTag(R.id.tag_should_show);
                            ((View) view.getTag()).setVisibility(shouldShow ? View.VISIBLE :
                                    View.GONE);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }

            holder.selectContainer.setVisibility(selectable ? View.VISIBLE : View.INVISIBLE);
            // the position goes on the check image so the shared click listener can tell which
            // item was tapped and map it back through getGoods.
            holder.checkBox.setTag(Integer.valueOf(position));
            if (this.itemClickListener != null) {
                holder.checkBox.setOnClickListener(this.itemClickListener);
            }

            String name = good.getName() != null
                    ? good.getName()
                    : "";
            holder.name.setText(name);

            // both prices are always filled, while the discount computed from the same two values
            // appears only when showPrice is set.
            holder.price.setText(PriceUtils.formatPrice(good.getPrice()));
            holder.marketPrice.setText(PriceUtils.formatPrice(good.getMarketPrice()));

            if (showPrice) {
                holder.discount.setText(PriceUtils.formatDiscount(context, good
                        .getPrice(), good.getMarketPrice()));
                holder.discount.setVisibility(View.VISIBLE);
            } else {
                holder.discount.setVisibility(View.GONE);
            }

            // a vip price appears only when present, formatted into the vip_price string.
            if (good.getVipPrice() != null) {
                holder.vipPrice.setText(context.getResources().getString(R.string.vip_price,
                        PriceUtils.formatPrice(good.getVipPrice().doubleValue())));
                holder.vipPrice.setVisibility(View.VISIBLE);
            } else {
                holder.vipPrice.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(good.getMaterialLabel())) {
                holder.materialLabel.setText(good.getMaterialLabel());
                holder.materialLabel.setVisibility(View.VISIBLE);
            } else {
                holder.materialLabel.setVisibility(View.GONE);
            }

            // the stock badge is hidden on every bound cell.
            holder.stockBadge.setVisibility(View.GONE);

            // a start time of zero or less counts as absent and hides the field.
            if (good.getStartTimeSec() > 0) {
                holder.startTime.setText(EndTimeUtils.formatDateTime(
                        context, good.getStartTimeSec()));
                holder.startTime.setVisibility(View.VISIBLE);
            } else {
                holder.startTime.setVisibility(View.GONE);
            }
        }
        return view;
    }

}
