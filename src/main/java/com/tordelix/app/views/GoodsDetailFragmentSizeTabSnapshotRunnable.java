/*
 * Captures sizeTab as a bitmap from its drawing cache and shows that image in sizeTabSnapshot.
 */
package com.tordelix.app.views;

import android.graphics.Bitmap;

class GoodsDetailFragmentSizeTabSnapshotRunnable
    implements Runnable {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentSizeTabSnapshotRunnable(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // getDrawingCache can return null. In that case the snapshot image is left unchanged.
        GoodsDetailFragment.setDrawingCacheRecursive(fragment.sizeTab, true);
        Bitmap cacheBitmap = fragment.sizeTab.getDrawingCache();
        if (cacheBitmap != null) {
            Bitmap snapshot = Bitmap.createBitmap(cacheBitmap);
            // Only this branch touches sizeTabSnapshot, so the image shown changes only when a
            // capture succeeds.
            fragment.sizeTabSnapshot.setImageBitmap(snapshot);
        }
    }
}
