package com.tordelix.app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tordelix.app.R;

/**
 * Hides the status icon while an image loads and restores it from the off-sale tag afterwards.
 * Both tags must be set before displayImage is called.
 */
class GoodsAdapter$1 implements ImageLoadingListener {
	final GoodsAdapter adapter;

	GoodsAdapter$1(GoodsAdapter goodsAdapter) {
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
			// Unboxing throws if the goods_off_sale tag is missing.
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
