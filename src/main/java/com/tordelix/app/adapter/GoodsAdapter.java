/*
 * Binds a list of Goods to grid cells whose thumbnail height is a per-position scale of a column
 * width derived from the screen width. setColumns must run with a positive count before cells get
 * a nonzero height or any image is requested, because itemWidth and imageSize start at 0. getView
 * reuses cells through a view holder, sizes the thumbnail and its placeholder, fills prices and
 * labels, and starts the image load. The status icon is shared with StatusIconLoadingListener
 * through the thumbnail's tags: the listener hides it while loading and restores it from a stored
 * off-sale flag when loading ends.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tordelix.app.R;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.util.ImageUrlUtils;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.app.widget.StockBadge;

import java.util.List;
import java.util.Random;

public class GoodsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Read once in the constructor and not updated later, so column widths are always based on
	 * this value.
	 */
	private int screenWidth;

	// Store random scales for all items so we can keep scales the same even
	// when the view scrolls to outside the screen
	private static final SparseArray<Double> scaleCache = new SparseArray<Double>();

	/**
	 * The scale cache above is static, so scales picked here are shared by every adapter instance
	 * and keyed only by position, not by item.
	 */
	private final Random random = new Random();

	// Whether show sale price or not
	private boolean showSalePrice;

	// Whether use random scale or not
	private boolean useRandomScale;

	public GoodsAdapter(Context context, List<Goods> goods) {
		this(context, goods, true);
	}

	public GoodsAdapter(Context context, List<Goods> goods, boolean showSalePrice) {
		this(context, goods, showSalePrice, false);
	}

	/**
	 * The shorter constructors pass showSalePrice true and useRandomImageScale false. The list is
	 * kept by reference, so edits to it show after notifyDataSetChanged.
	 */
	public GoodsAdapter(Context context, List<Goods> goods, boolean showSalePrice, boolean useRandomImageScale) {
		this.context = context;
		this.goods = goods;

		inflater = LayoutInflater.from(context);

		this.showSalePrice = showSalePrice;

		useRandomScale = useRandomImageScale;

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	public int getColumns() {
		return columns;
	}

	public Goods getGoods(int position) {
		return goods.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getGoods(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getImageUrl(String url) {
		return ImageUrlUtils.getResizedUrl(url, imageSize, 0);
	}

	public void reset() {

	}

	/**
	 * Recomputes only when the count changes. The dimension is taken once per gap, columns + 1
	 * times, and the rest is split evenly: with a 1080 px screen, a 10 px dimension and 2 columns,
	 * (1080 - 30) / 2 = 525 px. imageSize follows from that width, and the grid is redrawn.
	 */
	public void setColumns(int columns) {
		if (this.columns != columns) {
			this.columns = columns;

			int resolution = context.getResources().getDimensionPixelSize(R.dimen.image_width);

			// Calculate the width
			itemWidth = (screenWidth - resolution * (columns + 1)) / columns;

			imageSize = Utils.getImageSize(context, itemWidth);

			notifyDataSetChanged();

		}
	}

	public void release() {

	}

	/**
	 * Returns the height-to-width factor for a position: a fixed 1.25 without random scale,
	 * otherwise a cached random value. A value of 0 marks an empty slot, which works because
	 * random scales are never below 1.0.
	 */
	private double getImageScale(int position) {
		double scale;
		if (useRandomScale) {
			scale = scaleCache.get(position, 0D);
			if (scale == 0D) {
				scale = nextRandomScale();
				scaleCache.append(position, scale);
			}
		} else {
			scale = 1.25D;
		}
		return scale;
	}

	/**
	 * nextDouble is in [0, 1), so the result is uniform in [1.0, 1.35).
	 */
	private double nextRandomScale() {
		return 1.0D + random.nextDouble() * 0.35D;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsAdapter$ViewHolder holder;

		// Check if view should be recycled
		if (convertView != null && convertView instanceof RelativeLayout) {
			// Only a RelativeLayout convertView is reused, and reuse relies on the holder tag set
			// when it was inflated below. Any other view is replaced by a fresh inflation.
			holder = (GoodsAdapter$ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.goods_list_item, parent, false);

			holder = new GoodsAdapter$ViewHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.priceView = (TextView) convertView.findViewById(R.id.price);
			holder.marketPriceView = (TextView) convertView.findViewById(R.id.market_price);
			holder.salePriceView = (TextView) convertView.findViewById(R.id.sale_price);
			holder.materialView = (TextView) convertView.findViewById(R.id.material);
			holder.sizeView = (TextView) convertView.findViewById(R.id.size);
			holder.stockBadge = (StockBadge) convertView.findViewById(R.id.stock_badge);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.status_icon);
			holder.vipPriceView = (TextView) convertView.findViewById(R.id.vip_price);

			// In random-scale mode, prices are forced to 13 dp and market prices to 10 dp,
			// converted to pixels for the current density.
			if (useRandomScale) {
				holder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, context.getResources().getDisplayMetrics()));
				holder.marketPriceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));
			}

			// setFlags replaces the whole flag set, so anti-aliasing is set again along with the
			// strike-through.
			holder.marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			if (!useRandomScale) {
				holder.nameView.setLines(2);
			}
			convertView.setTag(holder);
		}

		LayoutParams params = holder.thumbnail.getLayoutParams();

		// With itemWidth 525 and the fixed 1.25, (int) 656.25 gives a height of 656 px.
		int size = (int) (getImageScale(position) * itemWidth);

		// Params are reapplied only when the height changed. The placeholder gets the same height
		// so both stay aligned in a reused cell.
		if (params.height != size) {
			params.height = size;
			holder.thumbnail.setLayoutParams(params);
			View placeholder = convertView.findViewById(R.id.thumbnail_placeholder);
			LayoutParams pParams = placeholder.getLayoutParams();
			pParams.height = size;
			placeholder.setLayoutParams(pParams);
		}

		final Goods goods = getGoods(position);

		// A null entry keeps its slot in the grid but is drawn invisible.
		if (goods == null) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);

			// Offline goods show the off-sale icon. Online goods show the top icon only when stock
			// is 0 or less and sale prices are shown. Once an image load runs, the listener
			// controls this visibility.
			if (!goods.isOnline()) {
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(R.drawable.sale_off);
			} else {
				holder.statusIcon.setImageResource(R.drawable.goods_top);

				holder.statusIcon.setVisibility(goods.getStock() <= 0 && showSalePrice ? View.VISIBLE : View.GONE);

			}

			// With no imageSize yet, no tags are set and no image is requested. Otherwise the
			// off-sale flag, which uses the same rule as above, and the status icon as the plain
			// tag are both written before displayImage, so the listener reads this cell's values.
			if (imageSize > 0) {

				// Read back by StatusIconLoadingListener when loading ends, to decide whether the status icon
				// shows.
				holder.thumbnail.setTag(R.id.goods_off_sale, goods.getStock() <= 0 && showSalePrice || !goods.isOnline());

				// Set the status icon inside the tag so that we don't need to
				// search
				// it
				holder.thumbnail.setTag(holder.statusIcon);

				// Get the image
				ThumbnailImageViewUtils.displayImage(holder.thumbnail, goods.getImage(), imageSize, 0, new StatusIconLoadingListener(this));
			}

			// A null name becomes empty text, so a reused cell does not keep the previous name.
			holder.nameView.setText(goods.getName() != null ? goods.getName() : "");
			holder.priceView.setText(PriceUtils.formatPrice(goods.getPrice()));
			holder.marketPriceView.setText(PriceUtils.formatPrice(goods.getMarketPrice()));

			// The discount line shows only when sale prices are enabled and formatDiscount returns
			// non-empty text.
			if (showSalePrice) {

				String salePriceString = PriceUtils.formatDiscount(context, goods.getPrice(), goods.getMarketPrice());

				if (!TextUtils.isEmpty(salePriceString)) {
					holder.salePriceView.setText(salePriceString);
					holder.salePriceView.setVisibility(View.VISIBLE);
				} else {
					holder.salePriceView.setVisibility(View.GONE);
				}
			} else {
				holder.salePriceView.setVisibility(View.GONE);
			}

			if (goods.getVipPrice() != null) {
				String vipPriceString = context.getResources().getString(R.string.price_vip,
						PriceUtils.formatPrice(goods.getVipPrice().doubleValue()));
				holder.vipPriceView.setText(vipPriceString);
				holder.vipPriceView.setVisibility(View.VISIBLE);
			} else {
				holder.vipPriceView.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(goods.getMaterialLabel())) {
				holder.materialView.setText(goods.getMaterialLabel());
				holder.materialView.setVisibility(View.VISIBLE);
			} else {
				holder.materialView.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(goods.getSizeLabel())) {
				holder.sizeView.setText(goods.getSizeLabel());
				holder.sizeView.setVisibility(View.VISIBLE);
			} else {
				holder.sizeView.setVisibility(View.GONE);
			}

			// The stock badge is hidden for every item.
			holder.stockBadge.setVisibility(View.GONE);
		}

		return convertView;
	}

	private int columns;

	private int itemWidth;

	/**
	 * Size from Utils.getImageSize for itemWidth. While it is 0, getView requests no images.
	 */
	private int imageSize;

	private List<Goods> goods;

	/**
	 * Reads the status icon and off-sale flag from the tags getView put on the thumbnail.
	 */
	private static class StatusIconLoadingListener implements ImageLoadingListener {
		final GoodsAdapter adapter;

		StatusIconLoadingListener(GoodsAdapter goodsAdapter) {
			adapter = goodsAdapter;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if (view != null) {
				((View) view.getTag()).setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (view != null) {
				// Failure and completion both restore the icon from the flag, so a failed image
				// still shows the off-sale state. Cancellation leaves it hidden.
				boolean offSale = (Boolean) view.getTag(R.id.goods_off_sale);
				((View) view.getTag()).setVisibility(offSale ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (view != null) {
				boolean offSale = (Boolean) view.getTag(R.id.goods_off_sale);
				((View) view.getTag()).setVisibility(offSale ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	}

}
