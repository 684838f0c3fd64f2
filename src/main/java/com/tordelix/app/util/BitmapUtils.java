/*
 * Image helpers: square cropping and cover scaling of bitmaps, QR code bitmaps built with ZXing,
 * PNG saving into a "sampleapp" folder under the public Pictures directory, and cached-bitmap
 * lookup. saveImageToGallery uses getAppPicturesDir and saveBitmap, then asks the media scanner to
 * index the result. loadCachedBitmap tries Universal Image Loader's memory cache first and falls
 * back to its disk cache.
 */
package com.tordelix.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class BitmapUtils {
    /**
     * Takes the centred square of the shorter side; for example, 400x300 gives x=50, y=0 and size
     * 300.
     */
    public static Bitmap cropToSquare(Bitmap original) {
        int width = original.getWidth();
        int height = original.getHeight();
        int size = width > height ? height : width;
        int x = width > height ? (width - height) / 2 : 0;
        int y = width > height ? 0 : (height - width) / 2;
        Bitmap result = Bitmap.createBitmap(original, x, y, size, size, null, false);
        return result;
    }

    /**
     * Keeps the aspect ratio and uses the larger ratio, so the result covers the target box and
     * may exceed it on one side. For example, 200x100 into 100x100 gives ratios 0.5 and 1.0, so
     * the result stays 200x100.
     */
    public static Bitmap scaleBitmap(Bitmap original, int width, int height) {
        int srcWidth = original.getWidth();
        int srcHeight = original.getHeight();

        float widthRatio = (float) width / (float) srcWidth;
        float heightRatio = (float) height / (float) srcHeight;

        float ratio = Math.max(widthRatio, heightRatio);
        Bitmap result = Bitmap.createScaledBitmap(original, (int) (srcWidth * ratio), (int) (srcHeight * ratio), false);
        return result;
    }

    public static Bitmap createQrCode(String content, int size) throws WriterException {
        String contentStr = content;
        BitMatrix bitMatrix = new MultiFormatWriter().encode(contentStr,
                BarcodeFormat.QR_CODE, size, size);

        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();

        // Unset entries stay 0, which is fully transparent, so only dark modules are drawn as
        // opaque black.
        int[] pixels = new int[width * height];
        int minx = 0;
        int miny = 0;//x,y最小值
        boolean bClipped = false;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y))
                {
                    if (!bClipped)
                    {
                        // The first dark pixel in a row-by-row scan is the top-left corner of the
                        // code.
                        minx = x;
                        miny = y;
                        bClipped = true;

                    }
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        bmp.setPixels(pixels, 0, width, 0, 0, width, height);

        // Trim the blank margin around the code
        if (minx > 0)
        {

            minx += 0;
            miny += 0;
            if ((minx >= 0) && (miny >= 0))
            {

                // The crop takes the same margin off the right and bottom as off the left and top;
                // for example, a 300x300 matrix whose first dark pixel is at (20, 20) becomes
                // 260x260. When minx is 0, the full bitmap is returned.
                Bitmap result = Bitmap.createBitmap(bmp, minx, miny, width - 2*minx, height - 2*miny);

                return result;
            }

        }

        return bmp;

    }

    public static File getAppPicturesDir()
    {
        return getPublicPicturesDir("sampleapp");
    }

    /**
     * The name gets a millisecond suffix, e.g. "share" becomes "share_<millis>.png". The broadcast
     * asks the media scanner to index the file. Returns null if writing fails.
     */
    public static File saveImageToGallery(Context context, String filename, Bitmap bitmap) {
        File dstFile = null;
        try  {
            File dir = getAppPicturesDir();
            dstFile = new File(dir, String.format(filename + "_%d.png", System.currentTimeMillis()));
            saveBitmap(bitmap, dstFile);

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(dstFile));
            context.sendBroadcast(intent);
        } catch (IOException e) {
            e.printStackTrace();
            dstFile = null;
        }

        return dstFile;
    }

    public static File getPublicPicturesDir(String subdir) {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), subdir);
        // mkdirs also returns false when the folder already exists, so the log line appears then
        // as well; the File is returned either way.
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    public static void saveBitmap(Bitmap bitmap, File destFile) throws IOException {
        FileOutputStream ostream = new FileOutputStream(destFile);
        // PNG is lossless, so the quality value has no effect; IOException from opening or closing
        // the stream reaches the caller.
        bitmap.compress(CompressFormat.PNG, 100, ostream);
        ostream.close();
    }

    public static Bitmap loadCachedBitmap(String uri) {
        MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, memoryCache);

        // A missing or null first entry in memory falls back to the disk cache.
        if (bitmaps.size() <= 0 || bitmaps.get(0) == null)
            return loadDiskCachedBitmap(uri);
        else {
            return bitmaps.get(0);
        }
    }

    public static Bitmap loadDiskCachedBitmap(String uri) {
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        File file = DiskCacheUtils.findInCache(uri, diskCache);
        // Returns null when the uri is not on disk or decoding throws; decodeFile itself returns
        // null for data it cannot decode.
        if (file != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                return bitmap;
            } catch (Exception e) {
                return null;
            }
        } else
            return null;
    }

}
