/*
 * Binds cart goods to list rows showing a thumbnail, name, mark, real price, struck-through market
 * price, an optional VIP price, a delete button and a NumberPicker for quantity. Click and
 * number-change listeners are set from outside and shared by every row; each row's position is
 * stored as a view tag so one listener can tell which row fired. Items are removed either at once
 * through removeItem or through removeWithAnimation, which collapses the row, then drops the item
 * and marks the holder as removed so getView inflates a fresh row instead of reusing the collapsed
 * one. selectedPosition sends one binding through NumberPicker.setNum before it resets.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.CartDetail.CartAllGoods.CartSingleGoods;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.widget.NumberPicker;
import com.tordelix.app.widget.NumberPicker$OnNumberChangedListener;

import java.math.BigDecimal;
import java.util.List;

public class CartAdapter extends BaseAdapter {

    /**
     * Held by reference; removeItem and removeWithAnimation modify it directly.
     */
    List<CartSingleGoods> goodsList;

    private NumberPicker$OnNumberChangedListener numberChangedListener;

    private LayoutInflater inflater;

    /**
     * -1 means no row; the value is consumed by the next getView for that position.
     */
    private int selectedPosition = -1;

    private View.OnClickListener clickListener;

    private Context context;

    private int imageSize;

    public CartAdapter(Context context, List<CartSingleGoods> goodsList) {
        this.goodsList = goodsList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.imageSize = context.getResources().getDimensionPixelSize(
                R.dimen.cart_thumb_size);
    }

    private void collapseView(final View view, final AnimationListener listener) {

        // Height is captured once at the start, and each frame shrinks it linearly; for 200 px at
        // interpolated time 0.25 the height is 200 - 50 = 150.
        final int initalHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {

            @Override
            public boolean willChangeBounds() {
                return true;
            }

            @Override
            protected void applyTransformation(float interpolatedTime,
                    Transformation t) {
                // On the final frame the view becomes GONE instead of height 0; the removed flag
                // in its holder then keeps this row from being recycled.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initalHeight
                            - (int) (initalHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

        };
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        // The collapse lasts 200 ms before the listener's onAnimationEnd runs.
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    public CartSingleGoods getGoods(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views that were collapsed by a removal animation are not reused
        if (convertView == null || ((ViewHolder) convertView.getTag()).removed) {
            convertView = inflater.inflate(R.layout.item_cart, parent, false);
            holder = new ViewHolder();
            holder.removed = false;
            holder.container = convertView.findViewById(R.id.container);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.image_view_cart_goods);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            holder.mark = (TextView) convertView.findViewById(R.id.mark);
            holder.price = (TextView) convertView
                    .findViewById(R.id.text_view_goods_realprice);
            holder.marketPrice = (TextView) convertView
                    .findViewById(R.id.text_view_goods_marketprice);
            holder.vipPrice = (TextView) convertView
                    .findViewById(R.id.text_view_goods_vipprice);
            holder.deleteButton = (ImageView) convertView
                    .findViewById(R.id.remove_goods_button);
            holder.numberPicker = (NumberPicker) convertView
                    .findViewById(R.id.count);
            holder.marketPrice.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CartSingleGoods goods = goodsList.get(position);
        String[] imageUrls = goods.getImages();
        // A null or empty image array gives an empty URL instead of an index error, and the
        // default_bag placeholder is passed to the loader.
        String imageUrl = (imageUrls == null || imageUrls.length < 1) ? "" : imageUrls[0];
        ThumbnailImageViewUtils.displayWithPlaceholder(holder.image, imageUrl, imageSize, 0,
                R.drawable.default_bag, false);
        float price = goods.getPrice();
        // The float goes through its decimal string before doubleValue; for example, 19.9f becomes
        // 19.9 rather than the 19.899999618530273 a direct widening gives.
        holder.price
                .setText(PriceUtils.formatPrice(new BigDecimal(String.valueOf(price))
                        .doubleValue()));

        if (!TextUtils.isEmpty(goods.getMark())) {
            holder.mark.setText(context.getString(R.string.mark, goods.getMark()));
            holder.mark.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the mark's space in the row when it has no text.
            holder.mark.setVisibility(View.INVISIBLE);
        }

        float marketPrice = goods.getMarketPrice();

        holder.marketPrice
                .setText(PriceUtils.formatPrice(new BigDecimal(String.valueOf(marketPrice))
                        .doubleValue()));

        // A null VIP price hides its view; otherwise the formatted price is placed in the
        // cart_goods_vipprice string.
        if (goods.getVipPrice() != null) {
            String vip = context.getResources().getString(
                    R.string.cart_goods_vipprice,
                    PriceUtils.formatPrice(goods.getVipPrice().doubleValue()));

            holder.vipPrice.setText(vip);
            holder.vipPrice.setVisibility(View.VISIBLE);
        } else {
            holder.vipPrice.setVisibility(View.GONE);
        }

        holder.name.setText(goods.getGoodsName());

        // The selected row is bound once through setNum and selectedPosition is cleared, so later
        // bindings of that row and every other row use setValue with false.
        if (position == selectedPosition) {
            selectedPosition = -1;
            holder.numberPicker.setNum(goods.getNum());
        } else {
            holder.numberPicker.setValue(goods.getNum(), false);
        }

        // Positions are written to the tags on every bind because a recycled row may now stand at
        // a different position; nothing is attached while no listener is set.
        if (clickListener != null) {
            holder.deleteButton.setTag(position);
            holder.deleteButton.setOnClickListener(clickListener);
            holder.image.setTag(position);
            holder.image.setOnClickListener(clickListener);
        }
        if (numberChangedListener != null) {
            holder.numberPicker.setTag(position);
            holder.numberPicker.setOnNumberChangedListner(numberChangedListener);
        }
        return convertView;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The item leaves the list only when the collapse ends, and the view's tag must be a
     * ViewHolder so it can be marked as removed.
     */
    public void removeWithAnimation(final View view, final int position) {
        collapseView(view, new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                goodsList.remove(position);
                ((ViewHolder) view.getTag()).removed = true;
                notifyDataSetChanged();
            }
        });
    }

    public void setNumberChangedListener(
            NumberPicker$OnNumberChangedListener numberChangedListener) {
        this.numberChangedListener = numberChangedListener;
    }

    /**
     * The next bind of this position quantity goes through NumberPicker.setNum instead of
     * setValue.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * removed is set only by removeWithAnimation and makes getView inflate a new row instead of
     * reusing this one.
     */
    static final class ViewHolder {
        public boolean removed;

        View container;

        ImageView image;

        TextView name;
        
        TextView mark;

        TextView price;

        TextView marketPrice;

        TextView vipPrice;

        ImageView deleteButton;

        NumberPicker numberPicker;
    }

    /**
     * Removes at once without animation; items after the position shift down by one index.
     */
    public void removeItem(int position) {
        goodsList.remove(position);
        notifyDataSetChanged();
    }
}
