/*
 * Binds cart goods to rows that show a thumbnail, the name, the price, a struck-through market
 * price, an optional promotion tag and an optional VIP price, plus a quantity picker and a delete
 * button that appear only while an item's edit flag is set. getView reuses a row's ViewHolder
 * unless that holder's needInflate flag is set. RemoveAnimationListener sets the flag after it
 * removes an entry from the shared goodsList at the end of a removal animation. The owner supplies
 * the click and number-change listeners, and every row shares them. Each bind writes the row
 * position into the view tags so a listener can tell which item was touched.
 */
package com.tordelix.app.adapter;

import com.tordelix.app.widget.NumberPicker$OnNumberChangedListener;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.Cart.Goods;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.widget.NumberPicker;

import java.math.BigDecimal;
import java.util.List;

public class CartGoodsAdapter extends BaseAdapter {
	/**
	 * Package-visible so RemoveAnimationListener can remove entries directly; it is the list
	 * passed to the constructor, so the caller's changes show after notifyDataSetChanged.
	 */
	List<Goods> goodsList;

	private LayoutInflater inflater;
	private Context context;
	private int thumbnailSize;
	private View.OnClickListener clickListener;
	private NumberPicker$OnNumberChangedListener numberChangedListener;

	/**
	 * Row whose picker is refreshed with setNum on its next bind instead of setValue; -1 means no
	 * such row.
	 */
	private int updatedPosition = -1;

	public CartGoodsAdapter(Context context, List<Goods> goodsList) {
		super();
		this.goodsList = goodsList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		thumbnailSize = context.getResources().getDimensionPixelSize(
				R.dimen.include_image_giftpack_thumbnail_width);
	}

	public Goods getGoods(int position) {
		return goodsList.get(position);
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setOnNumberChangedListener(
			NumberPicker$OnNumberChangedListener changedListener) {
		this.numberChangedListener = changedListener;
	}

	@Override
	public int getCount() {
		return goodsList.size();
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
		// views of removed items are not reused
		if (convertView == null || ((ViewHolder)convertView.getTag()).needInflate) {
			convertView = inflater.inflate(
					R.layout.itemview_cart_goods, parent, false);
			holder = new ViewHolder();
			holder.needInflate = false;
			holder.innerLayout = convertView.findViewById(R.id.gift_pack_inner_layout);
			holder.thumbnailView = (ImageView) convertView
					.findViewById(R.id.gift_pack_thumbnail);
			holder.nameView = (TextView) convertView.findViewById(R.id.pack_name);
			holder.promotionView = (TextView) convertView.findViewById(R.id.pack_promotion);
			holder.priceView = (TextView) convertView.findViewById(R.id.pack_price);

			holder.marketPriceView = (TextView) convertView.findViewById(R.id.price_market);

			holder.vipPriceView = (TextView) convertView.findViewById(R.id.vip_price);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete_button);
			holder.numberPicker = (NumberPicker)convertView.findViewById(R.id.number_picker);

			// The strike-through flag is set on the paint once, at inflate time; it stays with the
			// view when the view is reused, so binds need not set it again.
			holder.marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Goods goods = goodsList.get(position);

		ThumbnailImageViewUtils.displayThumbnail(holder.thumbnailView, goods.getImage(), thumbnailSize,
				0, R.drawable.include_image_giftpack_thumbnail, false);
		float thumbPrice = goods.getPrice();
		// Going through the float's decimal string avoids widening artifacts: 19.9f widened
		// straight to double is 19.899999618530273, while new BigDecimal("19.9").doubleValue() is
		// 19.9.
		holder.priceView.setText(PriceUtils.formatPrice(new BigDecimal(
				String.valueOf(thumbPrice)).doubleValue()));

		if (!TextUtils.isEmpty(goods.getMark())) {
			holder.promotionView.setText(context.getString(
					R.string.giftpack_promotion_tag, goods.getMark()));
			holder.promotionView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the promotion slot's space, so the rest of the row
			// does not shift between items.
			holder.promotionView.setVisibility(View.INVISIBLE);
		}

		float marketPrice = goods.getMarketPrice();
		holder.marketPriceView.setText(PriceUtils.formatPrice(new BigDecimal(
				String.valueOf(marketPrice)).doubleValue()));

		if (goods.getVipPrice() != null) {
			String vip = context.getResources().getString(R.string.text_vip_price_temp,
					PriceUtils.formatPrice(goods.getVipPrice().doubleValue()));
			holder.vipPriceView.setText(vip);
			holder.vipPriceView.setVisibility(View.VISIBLE);
		} else {
			holder.vipPriceView.setVisibility(View.GONE);
		}

		holder.nameView.setText(goods.getGoodsName());

		// updatedPosition is cleared before setNum, so any later bind of the same row goes back to
		// setValue(num, false).
		if (position == updatedPosition) {
			updatedPosition = -1;
			holder.numberPicker.setNum(goods.getNum());
		} else {
			holder.numberPicker.setValue(goods.getNum(), false);
		}

		if (clickListener != null) {
			// Positions are written into the tags on every bind because a recycled view may still
			// carry another row's position; the shared listener reads the tag to find the item.
			holder.deleteButton.setTag(position);
			holder.deleteButton.setOnClickListener(clickListener);
			holder.thumbnailView.setTag(position);
			holder.thumbnailView.setOnClickListener(clickListener);
		}

		if (numberChangedListener != null) {
			holder.numberPicker.setTag(position);
			holder.numberPicker.setOnNumberChangedListner(numberChangedListener);
		}

		// The picker and delete button are shown or hidden on every bind, so a recycled view never
		// keeps the edit state of the row it showed before.
		if (goods.isEdit()) {
			holder.numberPicker.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			holder.numberPicker.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
		}

		return convertView;
	}

	final static class ViewHolder {
		public boolean needInflate;
		View innerLayout;
		ImageView thumbnailView;
		TextView nameView;
		TextView promotionView;
		TextView priceView;

		TextView marketPriceView;

		TextView vipPriceView;
		ImageView deleteButton;
		NumberPicker numberPicker;
	}

	static class RemoveAnimationListener implements Animation.AnimationListener {
		CartGoodsAdapter adapter;
		View itemView;
		int position;


		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Removes the entry at position, flags the animated view's holder so getView will not
			// reuse it, and then rebinds the list. The flag must be set before
			// notifyDataSetChanged so the rebind sees it. The creator must fill in adapter,
			// itemView and position before the animation ends.
			adapter.goodsList.remove(position);
			ViewHolder holder = (ViewHolder) itemView.getTag();
			holder.needInflate = true;
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}
}
