/*
 * Listens to the image loader for a WebImageViewerFragment. Once the bitmap has loaded, it hides
 * the placeholder ImageView and shows the zoomable PhotoView bound to that bitmap. Cancel, failure
 * and start events do nothing, so after a failed load the ImageView keeps its placeholder
 * drawable.
 */
package com.tordelix.app.views;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class WebImageViewerFragment$ThumbnailImageLoadingListener
    implements ImageLoadingListener
{

    final WebImageViewerFragment fragment;

    WebImageViewerFragment$ThumbnailImageLoadingListener(WebImageViewerFragment webimageviewerfragment)
    {
        fragment = webimageviewerfragment;
    }

    public void onLoadingCancelled(String imageUri, View view)
    {
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        // Skips binding when the fragment's view is gone, since onDestroyView sets photoView to
        // null.
        if (view == null || fragment.photoView == null)
        {
            return;
        } else
        {
            // 0 and 8 are View.VISIBLE and View.GONE.
            fragment.photoView.setVisibility(0);
            fragment.imageView.setVisibility(8);
            fragment.photoView.bindPhoto(loadedImage);
            return;
        }
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
    }

    public void onLoadingStarted(String imageUri, View view)
    {
    }
}
