/*
 * Binds CartSingleGoods entries to rows inflated from a layout that the caller chooses, showing a
 * thumbnail, the name, the prices, an optional promotion tag and an optional VIP price, with add,
 * delete and thumbnail buttons. One click listener serves all three buttons. It is attached only
 * when a row is inflated, and each bind writes the row position into the buttons' tags so the
 * listener can find the item. Reuse of a row follows its holder's needInflate flag, which
 * RemoveAnimationListener sets after it removes an entry from goodsList when a removal animation
 * ends.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.CartDetail.CartAllGoods;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;

import java.math.BigDecimal;
import java.util.List;

public class CartReAddAdapter extends BaseAdapter {
	List<CartAllGoods.CartSingleGoods> goodsList;

	private LayoutInflater inflater;
	private Context context;
	private int thumbnailSize;
	private int layoutResId;
	private View.OnClickListener clickListener;

	/**
	 * The layout given as layoutResId must contain every id looked up in getView, because the
	 * views found are used without null checks.
	 */
	public CartReAddAdapter(Context context, List<CartAllGoods.CartSingleGoods> goodsList, int layoutResId) {
		super();
		this.goodsList = goodsList;
		this.context = context;
		this.layoutResId = layoutResId;
		inflater = LayoutInflater.from(context);
		thumbnailSize = context.getResources().getDimensionPixelSize(
				R.dimen.include_image_giftpack_thumbnail_width);
	}

	public CartAllGoods.CartSingleGoods getGoods(int position) {
		return goodsList.get(position);
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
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
			// A view flagged by RemoveAnimationListener is replaced by a newly inflated row with a
			// fresh holder.
			convertView = inflater.inflate(layoutResId, parent, false);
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
			holder.addButton = (Button) convertView.findViewById(R.id.add_button);

			// The listener is attached only here, at inflate time, so setClickListener has to be
			// called before rows are first created; rows inflated earlier never receive it.
			if (clickListener != null) {
				holder.thumbnailView.setOnClickListener(clickListener);
				holder.addButton.setOnClickListener(clickListener);
				holder.deleteButton.setOnClickListener(clickListener);
			}

			holder.marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CartAllGoods.CartSingleGoods singleGoods = goodsList.get(position);
		String [] images = singleGoods.getImages();
		// A null or empty image array gives an empty URL instead of an index error; when there are
		// several images, only the first is shown.
		String imageUrl = images == null || images.length < 1 ? "" : images[0];
		ThumbnailImageViewUtils.displayThumbnail(holder.thumbnailView, imageUrl, thumbnailSize,
				0, R.drawable.include_image_giftpack_thumbnail, false);
		float thumbPrice = singleGoods.getPrice();
		// Converting through the float's decimal string keeps, for example, 19.9f as 19.9 rather
		// than 19.899999618530273 when it becomes a double.
		holder.priceView.setText(PriceUtils.formatPriceText(new BigDecimal(
				String.valueOf(thumbPrice)).doubleValue()));

		if (!TextUtils.isEmpty(singleGoods.getMark())) {
			holder.promotionView.setText(context.getString(
					R.string.giftpack_promotion_tag, singleGoods.getMark()));
			holder.promotionView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the tag's space, so the row layout does not shift when an item has
			// no mark.
			holder.promotionView.setVisibility(View.INVISIBLE);
		}

		float marketPrice = singleGoods.getMarketPrice();
		holder.marketPriceView.setText(PriceUtils.formatPriceText(new BigDecimal(
				String.valueOf(marketPrice)).doubleValue()));

		if (singleGoods.getVipPrice() != null) {
			String vip = context.getResources().getString(R.string.text_vip_price_temp,
					PriceUtils.formatPriceText(singleGoods.getVipPrice().doubleValue()));
			holder.vipPriceView.setText(vip);
			holder.vipPriceView.setVisibility(View.VISIBLE);
		} else {
			holder.vipPriceView.setVisibility(View.GONE);
		}

		holder.nameView.setText(singleGoods.getGoodsName());

		// The tags are refreshed on every bind, unlike the listeners, because a recycled row now
		// stands for a different position.
		holder.thumbnailView.setTag(position);
		holder.addButton.setTag(position);
		holder.deleteButton.setTag(position);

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
		Button addButton;
	}

	static class RemoveAnimationListener implements Animation.AnimationListener {
		CartReAddAdapter adapter;
		View itemView;
		int position;


		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Removes the entry at position, then marks the view's holder so the rebind inflates a
			// new row instead of reusing this one. adapter, itemView and position must be filled
			// in before the animation ends.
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
