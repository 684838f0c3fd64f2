package com.tordelix.app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tordelix.app.R;

/**
 * Records on the view that its image finished and which uri was shown.
 */
class ImagesPagerAdapter$1 implements ImageLoadingListener {
	final ImagesPagerAdapter adapter;

	ImagesPagerAdapter$1(ImagesPagerAdapter imagesPagerAdapter) {
		adapter = imagesPagerAdapter;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	/**
	 * Failure or cancellation leaves image_loaded false and loaded_url null.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (view != null) {
			view.setTag(R.id.image_loaded, true);
			view.setTag(R.id.loaded_url, imageUri);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
