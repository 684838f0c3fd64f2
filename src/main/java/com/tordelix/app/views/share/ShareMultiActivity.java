/*
 * Shows a grid of picture URLs with a caption built from a description and a link. On the share
 * button, it loads each picture into a cache file on a background task and passes the files and
 * caption to WeixinHelper.shareImagesToTimeline. newIntent packs the three extras that onCreate
 * reads back, and onCreate fills imageUrls and text, which the grid adapter and the task then
 * read. The button is disabled and a progress dialog is shown while the task runs; onPostExecute
 * restores both, and the screen closes only when the helper reports success.
 */
package com.tordelix.app.views.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelix.app.R;
import com.tordelix.app.util.BitmapUtils;
import com.tordelix.app.views.BaseActivity;
import com.tordelix.app.wxapi.WeixinHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares several goods pictures at once to the WeChat timeline: shows the pictures and the text
 * (description and link); "share" writes the pictures to files and hands them, with the text, to
 * WeChat. ← ShareQRActivity ("multi").
 */
public class ShareMultiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One set of options shared by every grid cell: the white drawable shows while loading, for an
     * empty URL and on failure. RGB_565 uses two bytes per pixel instead of four but drops
     * transparency.
     */
    private static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.bg_white)
            .showImageOnFail(R.drawable.bg_white)
            .showImageOnLoading(R.drawable.bg_white)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private String[] imageUrls;
    /**
     * Built once in onCreate; shown above the grid and sent along with the files.
     */
    private String text;
    private View shareButton;

    /**
     * The extra keys must match the ones onCreate reads; imageUrls is used as the grid's item
     * list.
     */
    public static Intent newIntent(Context context, String[] imageUrls, String desc, String link) {
        Intent intent = new Intent(context, ShareMultiActivity.class);
        intent.putExtra("extra.image_urls", imageUrls);
        intent.putExtra("extra.desc", desc);
        intent.putExtra("extra.link", link);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_multi);
        setTitle(R.string.share_multi_title);

        Intent intent = getIntent();
        imageUrls = intent.getStringArrayExtra("extra.image_urls");
        String desc = intent.getStringExtra("extra.desc");
        // With both extras present the caption is the description, a space, then the link; when
        // one is null the other is used alone.
        String link = intent.getStringExtra("extra.link");
        // The timeline takes no link with pictures, so the link goes into the caption.
        text = desc == null ? link : link == null ? desc : desc + " " + link;

        ((TextView) findViewById(R.id.tv_share_multi_text)).setText(text);
        GridView grid = (GridView) findViewById(R.id.gv_share_multi_images);
        // The adapter reads imageUrls, so that field must be set before this point.
        grid.setAdapter(new ImagesAdapter());
        shareButton = findViewById(R.id.btn_share_multi);
        shareButton.setOnClickListener(this);
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share_multi) {
            // Disabled so a second tap cannot start a parallel task writing the same share_N.png
            // files; onPostExecute turns it back on.
            shareButton.setEnabled(false);
            showProgress(getString(R.string.share_multi_preparing), false);
            new PrepareImagesTask().execute(imageUrls);
        }
    }

    /**
     * Loads each picture (from the image cache or the network) and writes it to a file in the
     * app's cache; pictures that fail to load are left out.
     */
    private class PrepareImagesTask extends AsyncTask<String, Void, File[]> {
        @Override
        protected File[] doInBackground(String... urls) {
            // Falls back to the internal cache when getExternalCacheDir returns null, as it does
            // when external storage is unavailable.
            File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "share");
            dir.mkdirs();
            List<File> files = new ArrayList<File>();
            for (int i = 0; i < urls.length; i++) {
                // Blocks this background thread until the picture is loaded; a null result skips
                // the picture.
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(urls[i]);
                if (bitmap == null) {
                    continue;
                }
                // Named by the picture's index in the URL array, so the names repeat on every
                // share and overwrite the previous files. With three URLs where the second fails,
                // the files are share_0.png and share_2.png.
                File file = new File(dir, "share_" + i + ".png");
                try {
                    BitmapUtils.saveBitmap(bitmap, file);
                    files.add(file);
                } catch (IOException e) {
                    // A write failure only logs, and the picture is dropped just like one that
                    // failed to load.
                    e.printStackTrace();
                }
            }
            // The files keep the order of the URLs, minus those that were skipped.
            return files.toArray(new File[files.size()]);
        }

        @Override
        protected void onPostExecute(File[] files) {
            dismissProgress();
            shareButton.setEnabled(true);
            // Empty when every picture failed or the URL array was empty; nothing is handed to the
            // helper then.
            if (files.length == 0) {
                showToast(getString(R.string.share_multi_no_image), 0);
                return;
            }
            // On a false result the screen stays open and the re-enabled button lets the user try
            // again.
            if (WeixinHelper.shareImagesToTimeline(ShareMultiActivity.this, text, files)) {
                finish();
            }
        }
    }

    /**
     * One cell per URL; the position doubles as the item id.
     */
    private class ImagesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public String getItem(int position) {
            return imageUrls[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // displayImage runs for new and recycled cells alike, so a reused view is given the
            // URL of its new position.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = (ImageView) getLayoutInflater().inflate(R.layout.grid_item_share_multi_image, parent, false);
            }
            ImageLoader.getInstance().displayImage(getItem(position), imageView, displayOptions);
            return imageView;
        }
    }
}
