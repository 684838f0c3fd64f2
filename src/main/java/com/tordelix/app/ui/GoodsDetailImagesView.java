/*
 * setDetailImages builds one ImageView row per URL and hands each to the shared ImageLoader with
 * the class-wide options and its own listener. Each row shows the placeholder until its bitmap
 * arrives. The listener then rewrites that row's layout height from the bitmap's aspect ratio and
 * this layout's width, so rows resize one by one as their loads finish.
 */
package com.tordelix.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tordelix.app.R;
import com.tordelix.app.util.ImageUrlUtils;
import com.tordelix.app.util.Utils;

/**
 * The detail images of a goods, one under the other at full width. Each row takes the height of
 * its bitmap scaled to the row width once the bitmap has loaded.
 */
public class GoodsDetailImagesView extends LinearLayout {

    /**
     * One placeholder while loading, on failure and for an empty URI. RGB_565 takes 2 bytes per
     * pixel.
     */
    private static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_pitcture_default).showImageOnFail(R.drawable.ic_pitcture_default)
            .showImageOnLoading(R.drawable.ic_pitcture_default).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    /**
     * Both constructors set vertical stacking themselves, since neither chains to the other.
     */
    public GoodsDetailImagesView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public GoodsDetailImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the rows with one per URL; null shows none.
     */
    public void setDetailImages(String[] imageUrls) {
        // Old rows go first, so a second call replaces rather than appends; a null array leaves
        // the view empty.
        removeAllViews();
        if (imageUrls == null) {
            return;
        }
        // The requested image width is computed once from the screen width and shared by every
        // row.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int imageWidth = Utils.getImageWidth(getContext(), screenWidth);
        for (String url : imageUrls) {
            ImageView imageView = new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            // FIT_XY stretches the bitmap to the row's bounds, which match its aspect once the row
            // height is set on load.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(url, imageWidth, 0), imageView,
                    displayOptions, new ImageLoadingListener() {
                        // Loading and failure need no work here: displayOptions already shows the
                        // placeholder for both.
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        /**
                         * For example, an 800x1200 bitmap in a 1080 px wide row gets 1620 px.
                         */
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            // A null view has no layout params to change, and a zero bitmap width
                            // would divide by zero below.
                            if (view == null || bitmap == null || bitmap.getWidth() == 0) {
                                return;
                            }
                            // getWidth() here is this layout's, as the listener has none of its
                            // own; before the first layout pass it is 0, so the screen width
                            // stands in.
                            int rowWidth = getWidth() > 0 ? getWidth()
                                    : getResources().getDisplayMetrics().widthPixels;
                            ViewGroup.LayoutParams params = view.getLayoutParams();
                            // Multiplying before dividing keeps integer precision; 1000x333 in a
                            // 1080 px row gives 359640 / 1000 = 359 px, truncated.
                            params.height = bitmap.getHeight() * rowWidth / bitmap.getWidth();
                            view.setLayoutParams(params);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        }
    }
}
