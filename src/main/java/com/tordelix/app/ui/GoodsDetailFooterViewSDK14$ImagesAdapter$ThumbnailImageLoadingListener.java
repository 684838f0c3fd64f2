/*
 * Once a detail image's bitmap has loaded, this listener records its height scaled to the screen
 * width and hands the bitmap to the adapter's applyBitmap to size and fill the row. The row
 * position comes from the tag that the adapter's getView sets before starting the load. The
 * heights map it fills is read back by getView when rows are bound again.
 */
package com.tordelix.app.ui;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class GoodsDetailFooterViewSDK14$ImagesAdapter$ThumbnailImageLoadingListener implements ImageLoadingListener {
    final GoodsDetailFooterViewSDK14$ImagesAdapter adapter;

    GoodsDetailFooterViewSDK14$ImagesAdapter$ThumbnailImageLoadingListener(GoodsDetailFooterViewSDK14$ImagesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if(view != null) {
            int position = ((Integer)view.getTag()).intValue();
            // Only the first load for a position is stored. For example, a 540x300 bitmap on a
            // 1080-pixel-wide screen stores 300*1080/540 = 600.
            if(!this.adapter.imageHeights.containsKey(position)) {
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                DisplayMetrics dm = view.getResources().getDisplayMetrics();
                int displayWidth = dm.widthPixels;
                int displayHeight = height * displayWidth / width;
                this.adapter.imageHeights.put(position, displayHeight);
            }

            GoodsDetailFooterViewSDK14$ImagesAdapter.applyBitmap((ImageView)view, bitmap);
        }

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
