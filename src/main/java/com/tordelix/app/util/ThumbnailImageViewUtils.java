/*
 * Every public method ends in the seven-argument displayImage, which sizes the URL with
 * ImageUrlUtils.getImageUrl and passes it to the ImageLoader singleton with options built for that
 * call. The overloads differ only in their defaults: those without a placeholder argument use
 * R.drawable.default_thumbnail with crop false, and those without a listener pass null. The
 * universal image loader must be initialised through ImageLoader.init before any of them runs.
 */
package com.tordelix.app.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tordelix.app.R;

/**
 * Loads a sized copy of a web image (see ImageUrlUtils) into an ImageView through the universal
 * image loader, cached in memory and on disk. The placeholder shows while loading, for an empty URL
 * and on failure; without one, R.drawable.default_thumbnail is used. crop asks the server for
 * exactly width x height.
 */
public class ThumbnailImageViewUtils {

    /**
     * A new options object is built on each call, and the single placeholder id serves for
     * loading, empty URL and failure alike. RGB_565 stores two bytes per pixel instead of four,
     * which halves bitmap memory, so decoded images lose any transparency.
     */
    private static DisplayImageOptions buildOptions(int placeholderResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * width and height affect only the requested URL, not the options, and a value of 0 or less
     * leaves that dimension out of the URL.
     */
    public static void displayImage(ImageView view, String url, int width, int height,
                                    int placeholderResId, boolean crop, ImageLoadingListener listener) {
        // The loader's caches are keyed on this sized URL, so one image requested at 480 and at
        // 240 wide is downloaded and cached twice. A URL that ImageUrlUtils returns unchanged is
        // passed on as given, and an empty one shows the placeholder.
        String sizedUrl = ImageUrlUtils.getImageUrl(crop, url, width, height);
        ImageLoader.getInstance().displayImage(sizedUrl, view, buildOptions(placeholderResId), listener);
    }

    public static void displayImage(ImageView view, String url, int width, int height,
                                    ImageLoadingListener listener) {
        // Forwards with the default placeholder and crop false. displayWithListener and
        // displayThumbnailWithListener do exactly the same.
        displayImage(view, url, width, height, R.drawable.default_thumbnail, false, listener);
    }

    public static void displayImage(ImageView view, String url, int width, int height) {
        displayImage(view, url, width, height, R.drawable.default_thumbnail, false, null);
    }

    public static void displayWithListener(ImageView view, String url, int width, int height,
                                           ImageLoadingListener listener) {
        displayImage(view, url, width, height, R.drawable.default_thumbnail, false, listener);
    }

    public static void displayThumbnailWithListener(ImageView view, String url, int width, int height,
                                                    ImageLoadingListener listener) {
        displayImage(view, url, width, height, R.drawable.default_thumbnail, false, listener);
    }

    public static void displayWithPlaceholder(ImageView view, String url, int width, int height,
                                              int placeholderResId, boolean crop) {
        // Does the same as displayImageWithPlaceholder and the six-argument loadThumbnail and
        // displayThumbnail. With crop true and only one positive side, the URL still carries just
        // that side.
        displayImage(view, url, width, height, placeholderResId, crop, null);
    }

    public static void displayImageWithPlaceholder(ImageView view, String url, int width, int height,
                                                   int placeholderResId, boolean crop) {
        displayImage(view, url, width, height, placeholderResId, crop, null);
    }

    public static void loadThumbnail(ImageView view, String url, int width, int height,
                                     int placeholderResId, boolean crop) {
        displayImage(view, url, width, height, placeholderResId, crop, null);
    }

    public static void loadThumbnail(ImageView view, String url, int width, int height) {
        displayImage(view, url, width, height, R.drawable.default_thumbnail, false, null);
    }

    public static void displayThumbnail(ImageView view, String url, int width, int height,
                                        int placeholderResId, boolean crop) {
        displayImage(view, url, width, height, placeholderResId, crop, null);
    }

    public static void displayThumbnail(ImageView view, String url, int width, int height) {
        displayImage(view, url, width, height, R.drawable.default_thumbnail, false, null);
    }

    public static void display(ImageView view, String url, int width, int height) {
        displayImage(view, url, width, height, R.drawable.default_thumbnail, false, null);
    }

    public static void loadImage(ImageView view, String url, int width, int height) {
        displayImage(view, url, width, height, R.drawable.default_thumbnail, false, null);
    }
}
