package com.tordelix.app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Downloads images into the file cache (ImageCache), so they can be shown later, e.g. on the next
 * start, without the network. The splash image is fetched this way and read back with
 * getCachedBitmap.
 */
public class AsyncBitmapLoader {

    private static final int TIMEOUT_MILLIS = 15000;

    public interface ImageCallback {
        void imageLoaded(Bitmap bitmap, String url);
    }

    private final ImageCache imageCache;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AsyncBitmapLoader(Context context) {
        imageCache = ImageCache.getInstance(context.getApplicationContext());
    }

    /**
     * The cached image for the url, or null when it is not cached (or the url is empty).
     */
    public Bitmap getCachedBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        byte[] data = imageCache.get(url);
        if (data == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Hands the image to the callback (on the main thread; it may be null): at once when cached,
     * otherwise after downloading and caching it on a background thread. A failed download gives
     * a null bitmap. An empty url does nothing.
     */
    public void loadBitmap(final String url, final ImageCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap cached = getCachedBitmap(url);
        if (cached != null) {
            if (callback != null) {
                callback.imageLoaded(cached, url);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                byte[] data = new HttpDownload(TIMEOUT_MILLIS).get(url);
                if (data != null) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // Only data that decodes as an image is cached.
                    if (bitmap != null) {
                        imageCache.put(url, data);
                    }
                }
                if (callback != null) {
                    final Bitmap result = bitmap;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.imageLoaded(result, url);
                        }
                    });
                }
            }
        }, "AsyncBitmapLoader").start();
    }
}
