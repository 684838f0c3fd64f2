/*
 * Shows a share card built from cover images and a QR code for a link. It offers four actions on
 * the card: share the card image to a chat session, share the link as a web page, save the card to
 * the gallery, or open the multi-image share screen. newIntent packs the URL arrays, thumbnail and
 * texts into extras. onCreate reads them back, inflates the layout, binds views, picks a single
 * cover or a two-by-two grid, sizes the cover area from the screen metrics and starts the image
 * loads. shareToFriends and saveImage both work on a bitmap snapshot of shareContent taken by
 * captureShareContent.
 */
package com.tordelix.app.views.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.google.zxing.WriterException;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tordelix.app.R;
import com.tordelix.app.util.BitmapUtils;
import com.tordelix.app.views.BaseTranslucentActivity;
import com.tordelix.app.wxapi.WeixinHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class ShareQRActivity extends BaseTranslucentActivity {

    private String[] coverUrls;
    private String[] imageUrls;
    private Bitmap thumb;
    private String title;
    private String desc;
    private String link;
    private Bitmap qrBitmap;

    /**
     * Shared by all loads here: every empty, failed or pending image shows bg_white, and RGB_565
     * with integer subsampling keeps decoded covers at two bytes per pixel.
     */
    private static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.bg_white)
            .showImageOnFail(R.drawable.bg_white)
            .showImageOnLoading(R.drawable.bg_white)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    /**
     * Both arrays go through Arrays.asList, so they must be non-null; empty arrays are allowed and
     * become empty lists. The thumbnail travels as a Parcelable extra.
     */
    public static Intent newIntent(Context context, String[] coverUrls, String[] imageUrls,
                                   Bitmap thumb, String title, String desc, String link) {
        Intent intent = new Intent(context, ShareQRActivity.class);
        ArrayList<String> urls = new ArrayList<>();
        urls.addAll(Arrays.asList(coverUrls));

        intent.putStringArrayListExtra("extra.cover_urls", urls);

        ArrayList<String> images = new ArrayList<>();
        images.addAll(Arrays.asList(imageUrls));

        intent.putStringArrayListExtra("extra.image_urls", images);

        intent.putExtra("extra.thumb", thumb);
        intent.putExtra("extra.title", title);
        intent.putExtra("extra.desc", desc);
        intent.putExtra("extra.link", link);

        return intent;
    }

    /**
     * The view fields below are package-private so the view injector can assign them during
     * ButterKnife.inject.
     */
    View buttons;

    View shareContent;

    ImageView ivCover;

    View covers;

    ImageView ivCover0;

    ImageView ivCover1;

    ImageView ivCover2;

    ImageView ivCover3;

    ImageView ivQr;

    View btnShareMulti;

    /**
     * Sets the flag on v and, for containers, on every descendant depth-first, so the whole
     * subtree can supply cached drawings.
     */
    private static void setDrawingCacheEnabledRecursive(View v, boolean enable) {
        v.setDrawingCacheEnabled(enable);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                setDrawingCacheEnabledRecursive(((ViewGroup) v).getChildAt(i), enable);
            }
        }
    }

    private Bitmap captureShareContent() {
        setDrawingCacheEnabledRecursive(shareContent, true);
        Bitmap bitmap = shareContent.getDrawingCache();
        // getDrawingCache returns null when no cache can be built; the null is passed up and both
        // callers then skip their action.
        if (bitmap != null) {
            // Copies the cached pixels into a new bitmap, so the result is not the view's own
            // cache object.
            Bitmap result = Bitmap.createBitmap(bitmap);
            return result;
        }
        return null;
    }

    void shareToFriends() {
        Bitmap bitmap = captureShareContent();
        if (bitmap != null) {
            // Shares the snapshot image with desc as its text; the activity stays open afterwards.
            WeixinHelper.shareImageToSession(this, desc, bitmap);
        }
    }

    void shareToWeixin() {
        // Shares the link as a web page with the thumbnail, then closes this screen.
        WeixinHelper.shareWebpage(this, true, link, title, desc, thumb);
        finish();
    }

    void saveImage() {
        Bitmap bitmap = captureShareContent();
        if (bitmap != null) {
            // A non-null return from saveImageToGallery counts as success.
            if (BitmapUtils.saveImageToGallery(this, "save", bitmap) != null) {
                showToast(R.string.msg_save_image_success, 0);
            } else {
                showToast(R.string.msg_save_image_failure, 0);
            }
        }
    }

    void shareMulti() {
        // The button that triggers this is visible only when imageUrls is non-empty.
        startActivity(ShareMultiActivity.newIntent(this, imageUrls, desc, link));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // getStringArrayListExtra returns null for a missing key and size() would then throw, so
        // the activity must be started with the intent from newIntent.
        ArrayList<String> urls = intent.getStringArrayListExtra("extra.cover_urls");
        coverUrls = new String[urls.size()];
        urls.toArray(coverUrls);

        ArrayList<String> images = intent.getStringArrayListExtra("extra.image_urls");
        imageUrls = new String[images.size()];
        images.toArray(imageUrls);

        thumb = (Bitmap) intent.getParcelableExtra("extra.thumb");
        title = intent.getStringExtra("extra.title");
        desc = intent.getStringExtra("extra.desc");
        link = intent.getStringExtra("extra.link");

        setContentView(R.layout.activity_share_qr);
        // Must follow setContentView, because the injector looks the views up in the inflated
        // content.
        ButterKnife.inject(this);

        // Two or more covers use the grid; zero or one cover uses the single ivCover.
        if (coverUrls.length > 1) {
            covers.setVisibility(View.VISIBLE);
            ivCover.setVisibility(View.GONE);
        } else {
            covers.setVisibility(View.GONE);
            ivCover.setVisibility(View.VISIBLE);
        }

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        btnShareMulti.setVisibility(imageUrls.length > 0 ? View.VISIBLE : View.INVISIBLE);

        //QR Code bitmap
        int qrCodeDimension = getResources().getDimensionPixelSize(R.dimen.width_share_qr_code);
        try {
            // On WriterException ivQr gets no QR image and qrBitmap stays null; the screen still
            // opens.
            qrBitmap = BitmapUtils.createQrCode(link, qrCodeDimension);
            ivQr.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        //Cover image
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // The QR block is counted as square: its width resource is reused as the height it takes
        // from the vertical budget.
        int widthQrContainer = getResources().getDimensionPixelSize(R.dimen.width_share_qr_code);
        int heightSpace = getResources().getDimensionPixelSize(R.dimen.height_swipe_left);

        int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int paddingVertical = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);

        int shareContentPadding = getResources().getDimensionPixelSize(R.dimen.padding_share_content);

        // Example: a 1080 x 1920 screen with margins 48 and 48, content padding 24, swipe bar 150
        // and QR 300 gives availableWidth 1080 - 96 - 48 = 936 and availableHeight 1920 - 150 - 96
        // - 48 - 300 - 24 = 1302.
        int availableWidth = metrics.widthPixels - 2 * paddingHorizontal - 2 * shareContentPadding;
        int availableHeight = metrics.heightPixels - heightSpace - 2 * paddingVertical - 2 * shareContentPadding
                - widthQrContainer - 1 * shareContentPadding;

        int width;
        int height;
        float scaleY = (float) availableHeight / availableWidth;
        // The cover keeps a 5:6 width-to-height ratio. In the example scaleY is 1302 / 936, about
        // 1.39, so width is 936 and height 1123. When the height is less than 1.2 times the width,
        // the height binds and width = height * 5 / 6.
        if (scaleY > 1.2) {
            width = availableWidth;
            height = (int) (width * 1.2);
        } else {
            height = availableHeight;
            width = height * 5 / 6;
        }

        int maxCoverWidth = getResources().getDimensionPixelSize(R.dimen.width_share_qr_cover_max);
        // The cap keeps the same 1.2 ratio by recomputing height from the capped width.
        if (width > maxCoverWidth) {
            width = maxCoverWidth;
            height = (int) (width * 1.2);
        }

        // The casts assume ivCover and covers sit in LinearLayout parents; other parents would
        // throw ClassCastException.
        LinearLayout.LayoutParams lp0 = (LinearLayout.LayoutParams) ivCover.getLayoutParams();
        lp0.width = width;
        lp0.height = height;
        ivCover.setLayoutParams(lp0);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) covers.getLayoutParams();
        lp.width = width;
        lp.height = height;
        covers.setLayoutParams(lp);

        int elementPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);

        // Each grid cell takes half of the cover box minus one 5 dp gap. At density 3 the gap is
        // 15 px, so a 936 x 1123 box gives cells of 460 x 554.
        width = (width - elementPadding) / 2;
        height = (height - elementPadding) / 2;

        // One params object is set on all four cells, giving them identical size.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width, height);

        ivCover0.setLayoutParams(lp1);
        ivCover1.setLayoutParams(lp1);
        ivCover2.setLayoutParams(lp1);
        ivCover3.setLayoutParams(lp1);

        // The buttons stay hidden until the single cover finishes loading. Then they slide up from
        // the swipe-bar height to 0 over 150 ms. A failed or cancelled load shows them without the slide.
        if (ivCover.getVisibility() == View.VISIBLE) {
            buttons.setVisibility(View.INVISIBLE);

            String url = coverUrls[0];
            ImageLoader.getInstance().displayImage(url, ivCover, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    buttons.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    buttons.setVisibility(View.VISIBLE);
                    int height = getResources().getDimensionPixelSize(R.dimen.height_swipe_left);
                    // This height is the swipe bar height, not the cover height computed above,
                    // which it shadows.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(buttons, "translationY", height, 0);
                    objectAnimator.setDuration(150);
                    objectAnimator.setInterpolator(new DecelerateInterpolator());
                    objectAnimator.start();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    buttons.setVisibility(View.VISIBLE);
                }
            });
        }
        // The grid is shown only with at least two URLs, so cells 0 and 1 always load. Cells 2 and
        // 3 load only for a third and fourth URL, and URLs past the fourth are not shown. No
        // listener is passed, so the buttons are not hidden or animated in grid mode.
        if (covers.getVisibility() == View.VISIBLE) {
            if (coverUrls.length > 0) {
                String url = coverUrls[0];
                ImageLoader.getInstance().displayImage(url, ivCover0, displayOptions);
            }
            if (coverUrls.length > 1) {
                String url = coverUrls[1];
                ImageLoader.getInstance().displayImage(url, ivCover1, displayOptions);
            }
            if (coverUrls.length > 2) {
                String url = coverUrls[2];
                ImageLoader.getInstance().displayImage(url, ivCover2, displayOptions);
            }
            if (coverUrls.length > 3) {
                String url = coverUrls[3];
                ImageLoader.getInstance().displayImage(url, ivCover3, displayOptions);
            }
        }
    }
}
