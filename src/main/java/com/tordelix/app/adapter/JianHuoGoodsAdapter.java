/*
 * Supplies goods rows, two square covers per screen width, each showing the cover thumbnail, price
 * and brand name. Sizing and the click listener are applied only when a row is first inflated, so
 * setListener has to be called before the list first requests views. Reused rows take their holder
 * from the view tag and only have their content rebound.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.net.model.JHGoods;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;

import java.util.List;

public class JianHuoGoodsAdapter extends BaseAdapter {
	private List<JHGoods> mGoods;
	private View.OnClickListener mListener;
	/**
	 * Set on each inflation from the current screen width and reused for every row.
	 */
	private int mThumbSize;

	public JianHuoGoodsAdapter(List<JHGoods> mGoods) {
		this.mGoods = mGoods;
	}

	public JHGoods getGoods(int position) {
		return mGoods.get(position);
	}

	public void setListener(View.OnClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return mGoods.size();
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
		Context context = parent.getContext();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.simple_item_jh_goods, parent, false);
			holder = new ViewHolder();
			ButterKnife.inject(holder, convertView);
			// setFlags replaces the paint's flags, leaving fake bold and anti-aliasing as the only
			// ones set.
			holder.price.getPaint().setFlags(
					Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			convertView.setTag(holder);
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			display.getMetrics(dm);
			// Two square items per row
			int size = (dm.widthPixels + 0) / 2;
			// For a 1080-pixel screen, each cover is 1080 / 2 = 540 pixels square.
			ViewGroup.LayoutParams layoutParams = holder.cover
					.getLayoutParams();
			layoutParams.width = size;
			layoutParams.height = size;
			holder.cover.setLayoutParams(layoutParams);
			mThumbSize = Utils.getThumbnailSize(context, size);
			if (mListener != null) {
				holder.content.setOnClickListener(mListener);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JHGoods goods = getGoods(position);
		ThumbnailImageViewUtils.loadThumbnail(holder.cover, goods.getJpgImage(),
				mThumbSize, 0);
		holder.price.setText("\uffe5" + goods.getPrice());
		holder.name.setText(goods.getBrandName());
		// The position is stored on the clickable container under tag_position, letting one shared
		// listener tell which row was tapped.
		holder.content.setTag(R.id.tag_position, position);
		return convertView;
	}

	public static class ViewHolder {
		View content;
		ImageView cover;
		TextView price;
		TextView name;
	}
}
