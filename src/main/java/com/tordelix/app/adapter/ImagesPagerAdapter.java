/*
 * Shows one ImageView page per URL, loading each image at screen width with a white placeholder.
 * instantiateItem tags each page with its position for clicks, with the requested URL, and with a
 * loaded flag and loaded URL that only a successful load sets. Callers holding a page from getView
 * can therefore tell whether its image has arrived. Pages are cached by position and rebuilt on
 * every notifyDataSetChanged.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tordelix.app.R;
import com.tordelix.app.util.ImageUrlUtils;

import java.util.List;

public class ImagesPagerAdapter extends PagerAdapter {

	// Options used to show images
	private static final DisplayImageOptions placeholderOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.placeholder_white).showImageOnFail(R.drawable.placeholder_white)
			.showImageOnLoading(R.drawable.placeholder_white).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	private static final DisplayImageOptions cacheOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	// Views cache
	private SparseArray<View> views = new SparseArray<View>();

	/**
	 * One listener serves every page and reads the position back from the view's plain tag.
	 */
	private View.OnClickListener clickListener = new ImageClickListener(this);

	private List<String> imageUrls;
	ImagesPagerAdapter$OnItemClickListener onItemClickListener;
	private LayoutInflater inflater;
	private int screenWidth;

	public ImagesPagerAdapter(Context context, List<String> images) {
		this.imageUrls = images;
		inflater = LayoutInflater.from(context);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		screenWidth = dm.widthPixels;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	/**
	 * POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged, so
	 * changed URLs are picked up.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Returns the page last created for a position. destroyItem leaves entries in the cache, so
	 * this view may no longer be attached.
	 */
	public View getView(int position) {
		return views.get(position);
	}

	/**
	 * Builds the same resized URL instantiateItem requests, for comparing with a page's
	 * tag_image_url or loaded_url tag.
	 */
	public String getImageUrl(String url) {
		return ImageUrlUtils.getResizedUrl(url, screenWidth, 0);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = (ImageView) inflater.inflate(R.layout.goods_view_pager_item, container, false);
		// Untagged slot holds the position for ImageClickListener.
		view.setTag(position);
		view.setOnClickListener(clickListener);

		String url = ImageUrlUtils.getResizedUrl(imageUrls.get(position), screenWidth, 0);

		// Set the tag for the view so we can check the image url later
		view.setTag(R.id.tag_image_url, url);
		// Reset here and set to true only by ImageLoadedTagListener on success.
		view.setTag(R.id.image_loaded, false);
		// Both tags are reset before the load starts, so a failed load leaves them at false and
		// null.
		view.setTag(R.id.loaded_url, null);

		ImageLoader.getInstance().displayImage(url, view, placeholderOptions, new ImageLoadedTagListener(this));

		container.addView(view);
		views.put(position, view);

		return view;

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void setOnItemClickListener(ImagesPagerAdapter$OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	private static class ImageLoadedTagListener implements ImageLoadingListener {
		final ImagesPagerAdapter adapter;

		ImageLoadedTagListener(ImagesPagerAdapter imagesPagerAdapter) {
			adapter = imagesPagerAdapter;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		/**
		 * Only success marks the page loaded and records the URL actually loaded. Start, failure
		 * and cancellation change nothing.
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

	private static class ImageClickListener implements View.OnClickListener {
		final ImagesPagerAdapter adapter;

		ImageClickListener(ImagesPagerAdapter imagesPagerAdapter) {
			adapter = imagesPagerAdapter;
		}

		@Override
		public void onClick(View v) {
			// With no listener registered, the tap is ignored.
			int position = (Integer) v.getTag();
			if (adapter.onItemClickListener != null) {
				adapter.onItemClickListener.onItemClick(position);
			}
		}
	}

}
