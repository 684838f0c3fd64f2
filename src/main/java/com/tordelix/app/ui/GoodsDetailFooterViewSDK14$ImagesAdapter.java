/*
 * Feeds a list of image URLs into a ListView as full-width ImageViews whose heights follow each
 * image's aspect ratio. getView tags each row with its position, applies any height already known
 * for that position, builds a sized URL from thumbWidth and starts an asynchronous load. The
 * loading listener then fills imageHeights and calls applyBitmap. The enabled flag gates the whole
 * list.
 */
package com.tordelix.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tordelix.app.R;
import com.tordelix.app.util.ImageUrlUtils;
import com.tordelix.app.util.Utils;

import java.util.HashMap;
import java.util.List;

class GoodsDetailFooterViewSDK14$ImagesAdapter extends BaseAdapter {
    private Context context;
    private List<String> urls;
    /**
     * Requested image width, derived once from the screen width through Utils.getImageWidth and
     * put into every image URL.
     */
    private int thumbWidth;
    /**
     * Shows the default picture while loading, on failure and for an empty URI, caches in memory
     * and on disk, and decodes to RGB_565 with integer subsampling.
     */
    private static final DisplayImageOptions displayOptions = (new DisplayImageOptions.Builder()).showImageForEmptyUri(R.drawable.ic_pitcture_default).showImageOnFail(R.drawable.ic_pitcture_default).showImageOnLoading(R.drawable.ic_pitcture_default).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    private static final DisplayImageOptions displayOptionsNoPlaceholder = (new DisplayImageOptions.Builder()).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    /**
     * While false, getCount returns 0, so no image rows appear even when urls is filled.
     */
    private boolean enabled = false;
    // position -> image height scaled to the screen width
    HashMap<Integer, Integer> imageHeights = new HashMap();

    public GoodsDetailFooterViewSDK14$ImagesAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        this.thumbWidth = Utils.getImageWidth(context, width);
    }

    /**
     * Sizes the row so the image spans the screen width at its aspect ratio, then shows the
     * bitmap. For example, an 800x600 bitmap on a 1080-pixel screen gets 600*1080/800 = 810. The
     * cast needs AbsListView layout params, which getView sets on new rows.
     */
    static void applyBitmap(ImageView imageView, Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        DisplayMetrics displayMetrics = imageView.getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = height * displayWidth / width;
        android.widget.AbsListView.LayoutParams params = (android.widget.AbsListView.LayoutParams)imageView.getLayoutParams();
        params.height = displayHeight;
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(image);
    }

    public String getUrl(int position) {
        return this.urls.get(position);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getCount() {
        return this.enabled?this.urls.size():0;
    }

    @Override
    public Object getItem(int position) {
        return this.getUrl(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if(convertView == null) {
            imageView = new ImageView(this.context);
            imageView.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, -2));
            imageView.setAdjustViewBounds(true);
        } else {
            imageView = (ImageView)convertView;
        }

        // The loading listener reads this position tag to pick the imageHeights entry, so it must
        // be set before displayImage.
        imageView.setTag(Integer.valueOf(position));
        // A row that is bound again gets its known height before the bitmap arrives. Layout params
        // are reassigned only when the height differs.
        if(this.imageHeights.containsKey(position)) {
            int height = this.imageHeights.get(position).intValue();
            android.widget.AbsListView.LayoutParams params = (android.widget.AbsListView.LayoutParams)imageView.getLayoutParams();
            if(params.height != height) {
                params.height = height;
                imageView.setLayoutParams(params);
            }
        }

        String finalUrl = ImageUrlUtils.getImageUrl(this.getUrl(position), this.thumbWidth, 0);
        imageView.setTag(2131558410, finalUrl);
        ImageLoader.getInstance().displayImage(finalUrl, imageView, displayOptions, new GoodsDetailFooterViewSDK14$ImagesAdapter$ThumbnailImageLoadingListener(this));
        return imageView;
    }
}
