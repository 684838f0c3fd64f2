/*
 * Binds Cart.Goods entries to rows inflated from a layout that the caller chooses, showing a
 * thumbnail, the name, the prices, an optional promotion tag and an optional VIP price, with add,
 * delete and thumbnail buttons. One click listener, attached when a row is inflated, serves all
 * three buttons. Each bind stores the row position in their tags so the listener can find the
 * item. RemoveAnimationListener takes an entry out of goodsList when a removal animation ends and
 * flags the row's holder, so getView inflates a new view instead of reusing the old one.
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
import com.tordelix.app.net.model.Cart;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;

import java.math.BigDecimal;
import java.util.List;

public class CartReAddGoodsAdapter extends BaseAdapter {
	List<Cart.Goods> goodsList;

	private LayoutInflater inflater;
	private Context context;
	private int thumbnailSize;
	private int layoutResId;
	private View.OnClickListener clickListener;

	/**
	 * The layout given as layoutResId must contain every id that getView looks up, because the
	 * views found are used without null checks.
	 */
	public CartReAddGoodsAdapter(Context context, List<Cart.Goods> goodsList, int layoutResId) {
		super();
		this.goodsList = goodsList;
		this.context = context;
		this.layoutResId = layoutResId;
		inflater = LayoutInflater.from(context);
		thumbnailSize = context.getResources().getDimensionPixelSize(
				R.dimen.include_image_giftpack_thumbnail_width);
	}

	public Cart.Goods getGoods(int position) {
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
			// A holder flagged by RemoveAnimationListener causes a fresh inflate; the new holder
			// starts with needInflate false.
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

			// Listeners are attached only when a row is inflated, so setClickListener must be
			// called before the list first builds its rows.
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

		Cart.Goods goods = this.goodsList.get(position);
		ThumbnailImageViewUtils.displayThumbnail(holder.thumbnailView, goods.getImage(), thumbnailSize,
				0, R.drawable.include_image_giftpack_thumbnail, false);
		float thumbPrice = goods.getPrice();
		// The decimal-string route turns 19.9f into exactly 19.9, not the 19.899999618530273 that
		// direct widening would give.
		holder.priceView.setText(PriceUtils.formatPriceText(new BigDecimal(
				String.valueOf(thumbPrice)).doubleValue()));

		if (!TextUtils.isEmpty(goods.getMark())) {
			holder.promotionView.setText(context.getString(
					R.string.giftpack_promotion_tag, goods.getMark()));
			holder.promotionView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the tag's space, so items without a mark line up with those that
			// have one.
			holder.promotionView.setVisibility(View.INVISIBLE);
		}

		float marketPrice = goods.getMarketPrice();
		holder.marketPriceView.setText(PriceUtils.formatPriceText(new BigDecimal(
				String.valueOf(marketPrice)).doubleValue()));

		if (goods.getVipPrice() != null) {
			String vip = context.getResources().getString(R.string.text_vip_price_temp,
					PriceUtils.formatPriceText(goods.getVipPrice().doubleValue()));
			holder.vipPriceView.setText(vip);
			holder.vipPriceView.setVisibility(View.VISIBLE);
		} else {
			holder.vipPriceView.setVisibility(View.GONE);
		}

		holder.nameView.setText(goods.getGoodsName());

		// Positions are rewritten on every bind because a recycled row's buttons may still carry
		// another row's position.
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
		CartReAddGoodsAdapter adapter;
		View itemView;
		int position;


		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Removes the entry, then flags the animated view's holder before
			// notifyDataSetChanged, so the rebind does not reuse that view. The creator must set
			// all three fields first.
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
