package com.tordelix.app.util;

import android.text.TextUtils;

/**
 * Adds a size to an image URL so the image server (Qiniu image processing) sends a scaled copy:
 * "http://img.example/a.jpg" with width 480 gives "http://img.example/a.jpg?imageView2/2/w/480".
 * A width or height of 0 or less is left out; with neither, or for an empty URL, a URL that is not
 * http(s) or one that already has a query, the URL is returned unchanged.
 */
public class ImageUrlUtils {

    /**
     * crop true asks for exactly width x height (scaled, then cut to fit); false asks for an image
     * that fits inside the given size and keeps its ratio.
     */
    public static String getImageUrl(boolean crop, String url, int width, int height) {
        if (TextUtils.isEmpty(url) || url.contains("?")
                || !(url.startsWith("http://") || url.startsWith("https://"))
                || (width <= 0 && height <= 0)) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        builder.append("?imageView2/").append(crop ? 1 : 2);
        if (width > 0) {
            builder.append("/w/").append(width);
        }
        if (height > 0) {
            builder.append("/h/").append(height);
        }
        return builder.toString();
    }

    public static String getImageUrl(String url, int width, int height) {
        return getImageUrl(false, url, width, height);
    }

    public static String buildImageUrl(boolean crop, String url, int width, int height) {
        return getImageUrl(crop, url, width, height);
    }

    public static String getSizedUrl(String url, int width, int height) {
        return getImageUrl(false, url, width, height);
    }

    public static String getScaledUrl(String url, int width, int height) {
        return getImageUrl(false, url, width, height);
    }

    public static String getResizedUrl(String url, int width, int height) {
        return getImageUrl(false, url, width, height);
    }
}
