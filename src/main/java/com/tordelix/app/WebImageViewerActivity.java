/*
 * Shows a swipeable full-screen gallery of image URLs and animates a cover image between the
 * tapped thumbnail's on-screen rectangle and its full-width position. onCreate reads the URLs and
 * the origin rectangle from the intent, places coverView exactly over the thumbnail, and wires up
 * the pager and the page indicator. onResume then runs the entry animation once. Back runs the
 * reverse animation, from the current page's image size back to the origin rectangle, instead of
 * closing directly. Both animations share animDuration and the origin fields, and each moves the
 * cover, fades the indicator and cross-fades the background together, while pages register
 * InterceptListener objects that a(x, y) polls.
 */
package com.tordelix.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.ex.photo.PhotoViewPager;
import com.android.ex.photo.a;
import com.android.ex.photo.b;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.viewpagerindicator.CirclePageIndicator;
import com.tordelix.app.adapter.PhotoPagerAdapter;
import com.tordelix.app.util.EventTracker;

import java.util.HashSet;
import java.util.Set;

public class WebImageViewerActivity extends BaseActivity2 implements b {

    /**
     * Shared by every instance. An empty URI shows the default goods image, and results are cached
     * both in memory and on disk. RGB_565 uses 2 bytes per pixel instead of the 4 that ARGB_8888
     * needs, and IN_SAMPLE_INT decodes with an integer downsampling factor.
     */
    private static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_goods_image)
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    PhotoViewPager viewPager;
    ImageView coverView;
    private CirclePageIndicator pageIndicator;
    private View contentView;
    private PhotoPagerAdapter imageAdapter;

    /**
     * Raw set of InterceptListener objects, filled by addTouchListener and emptied by
     * removeTouchListener. A HashSet ignores a listener added twice and gives no fixed iteration
     * order.
     */
    private Set touchListeners = new HashSet();

    /**
     * Thumbnail rectangle in screen pixels, read from the intent. Each value defaults to 0 when
     * the caller used only createIntent, which does not add these extras.
     */
    private int originWidth;
    private int originHeight;
    private int originX;
    private int originY;
    private int animDuration;
    /**
     * Image width divided by height, used to derive the full-width height. It defaults to 1, a
     * square image.
     */
    private float imageRatio;
    /**
     * Guards onResume so the entry animation runs only on the first resume, not again after
     * returning from another screen.
     */
    private boolean pendingEnterAnimation = true;

    private String[] imageUrls;

    /**
     * Builds the launch intent with only the URL array and the start index. The origin rectangle,
     * ratio and origin URL extras read in onCreate must be added by the caller, or they fall back
     * to their defaults.
     */
    public static Intent createIntent(Context context, String[] imageUrls,
                                      int selection) {
        Intent intent = new Intent(context, WebImageViewerActivity.class);
        intent.putExtra("extra.image_urls", imageUrls);
        intent.putExtra("extra.selection", selection);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        // Platform short animation time, shared by every animation here so the cover, the
        // indicator and the background finish together.
        animDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        Intent myIntent = getIntent();
        imageUrls = myIntent.getStringArrayExtra("extra.image_urls");
        int defaultSelect = myIntent.getIntExtra("extra.selection", 0);
        originX = myIntent.getIntExtra("extra.origin_x", 0);
        originY = myIntent.getIntExtra("extra.origin_y", 0);
        originWidth = myIntent.getIntExtra("extra.origin_width", 0);
        originHeight = myIntent.getIntExtra("extra.origin_height", 0);
        imageRatio = myIntent.getFloatExtra("extra.image_ratio", 1f);
        String originUrl = myIntent.getStringExtra("extra.origin_url");

        contentView = findViewById(R.id.content);
        viewPager = (PhotoViewPager) findViewById(R.id.viewpager_img);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator_circle);
        coverView = (ImageView) findViewById(R.id.iv_cover);

        // Hidden so that only the cover view is seen while it animates out of the thumbnail
        // position.
        viewPager.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView
                .getLayoutParams();
        // Converts the screen y into a margin inside the layout below the status bar and title
        // bar. For example, originY 500 with a 50 px status bar and a 100 px title bar gives
        // topMargin 350.
        int originYWithOutStatusH = originY - EventTracker.getStatusBarHeight(this) -
                getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        params.topMargin = originYWithOutStatusH;
        params.leftMargin = originX;
        params.width = originWidth;
        params.height = originHeight;
        coverView.setLayoutParams(params);
        // Shows the thumbnail's own URL in the cover so the animation starts from the picture the
        // user tapped. With the shared options, this image can come from the memory or disk cache.
        ImageLoader.getInstance().displayImage(originUrl, coverView,
                displayOptions);

        imageAdapter = new PhotoPagerAdapter(getSupportFragmentManager(),
                imageUrls);
        viewPager.setAdapter(imageAdapter);
        viewPager.setOnInterceptTouchListener(this);
        pageIndicator.setViewPager(viewPager);
        // The item is set after setViewPager so the indicator tracks the starting page.
        viewPager.setCurrentItem(defaultSelect);

        // Page changes are routed through the indicator, since setViewPager made it the pager's
        // listener.
        pageIndicator.setOnPageChangeListener(new IndicatorPageChangeListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (pendingEnterAnimation) {
            runEnterAnimation();
            pendingEnterAnimation = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the activity is not closed here; pressing back only starts the
        // exit animation with its listener.
        runExitAnimation();
    }

    private void runEnterAnimation() {
        int screenHWithOutStatusBar =
                getResources().getDisplayMetrics().heightPixels
                        - EventTracker.getStatusBarHeight(this);
        int screenW = getResources().getDisplayMetrics().widthPixels;
        // Full-width image height derived from the ratio. For example, a 1080 px width with ratio
        // 1.5 gives 720 px.
        int imageViewH = (int) (getResources().getDisplayMetrics().widthPixels / imageRatio);
        int fromY = originY - EventTracker.getStatusBarHeight(this) -
                getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        // Centres the image vertically in the space below the status bar, then shifts it into
        // title-bar-relative coordinates. For example, a 1920 px screen, 60 px status bar, 720 px
        // image and 120 px title bar give (1860 - 720) / 2 - 120 = 450.
        int toY = (screenHWithOutStatusBar - imageViewH) / 2 -
                getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        // Arguments come in start and end pairs for x, y, width and height. The cover goes from
        // the thumbnail rectangle to x 0, the full screen width and the derived height.
        GoodsDetailView anim = new GoodsDetailView(this, coverView, originX, 0,
                fromY, toY, originWidth, screenW, originHeight, imageViewH);
        anim.setDuration(animDuration);
        anim.setAnimationListener(new EnterAnimationListener(this));

        // Any animation still running on the cover is cleared so the new one does not overlap it.
        coverView.clearAnimation();
        coverView.startAnimation(anim);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator ob = ObjectAnimator.ofFloat(pageIndicator, "alpha",
                new float[]{0f, 1f});

        animatorSet.playTogether(ob);
        animatorSet.setDuration(animDuration).start();

        // The background cross-fades from fully transparent to opaque in the same dark gray, in
        // step with the cover's movement.
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                new ColorDrawable(Color.parseColor("#00222222")),
                new ColorDrawable(Color.parseColor("#ff222222"))});
        transition.setCrossFadeEnabled(true);
        // setBackground exists only from API 16, so older versions use the deprecated setter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            contentView.setBackgroundDrawable(transition);
        } else {
            contentView.setBackground(transition);
        }
        transition.startTransition(animDuration);
    }

    private void runExitAnimation() {
        // Reads the size and drawable of the page currently shown so the cover can stand in for it
        // exactly before shrinking back.
        int itemId = viewPager.getCurrentItem();
        PhotoPage itemView =
                (PhotoPage) imageAdapter.getPage(viewPager, itemId);
        int imageViewW = (int) itemView.getImageWidth();
        int imageViewH = (int) itemView.getImageHeight();
        Drawable imageDrawable = itemView.getImageDrawable();
        int screenHWithOutStatusBar = getResources().getDisplayMetrics().heightPixels
                - EventTracker.getStatusBarHeight(this);
        int fromY = (screenHWithOutStatusBar - imageViewH) / 2 -
                getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        // Centres the image horizontally. For example, a 900 px image on a 1080 px screen starts
        // at x 90.
        int fromX = (getResources().getDisplayMetrics().widthPixels - imageViewW)
                / 2;

        // The pager is taken out of view so that only the cover moves back toward the thumbnail.
        viewPager.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView
                .getLayoutParams();
        params.topMargin = fromY;
        params.leftMargin = fromX;
        params.width = imageViewW;
        params.height = imageViewH;
        coverView.setLayoutParams(params);
        // If the page has no drawable, the cover keeps the thumbnail image loaded in onCreate.
        if (imageDrawable != null) {
            coverView.setImageDrawable(imageDrawable);
        }
        coverView.setVisibility(View.VISIBLE);

        // Reverse of the entry animation, running from the centred page size back to the origin
        // rectangle. The target y is converted the same way as in onCreate.
        GoodsDetailView anim = new GoodsDetailView(WebImageViewerActivity.this,
                coverView, fromX, originX, fromY,
                originY - EventTracker.getStatusBarHeight(this) -
                        getResources().getDimensionPixelSize(R.dimen.titlebar_height),
                imageViewW, originWidth, imageViewH, originHeight);
        anim.setDuration(animDuration);
        anim.setAnimationListener(new ExitAnimationListener(this));

        coverView.clearAnimation();
        coverView.startAnimation(anim);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator ob = ObjectAnimator.ofFloat(pageIndicator, "alpha",
                new float[]{1f, 0f});

        animatorSet.playTogether(ob);
        animatorSet.setDuration(animDuration).start();

        // Reverse fade from opaque back to transparent, so the screen underneath shows through
        // again.
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                new ColorDrawable(Color.parseColor("#ff222222")),
                new ColorDrawable(Color.parseColor("#00222222"))});
        transition.setCrossFadeEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            contentView.setBackgroundDrawable(transition);
        } else {
            contentView.setBackground(transition);
        }
        transition.startTransition(animDuration);
    }

    /**
     * Polls every registered listener. The first true from interceptMoveLeft sets consumed, and
     * the first true from interceptMoveRight sets snapleft; after that, later listeners are not
     * asked for that flag. Both flags true returns BOTH, only consumed gives LEFT, only snapleft
     * gives RIGHT, and an empty set or no true at all gives NONE. Iteration order changes only
     * which listeners are called, not the result.
     */
    @Override
    public a a(float x, float y) {
        boolean consumed = false;
        boolean snapleft = false;
        for (InterceptListener listener : (Set<InterceptListener>) touchListeners) {
            if (!consumed) {
                consumed = listener.interceptMoveLeft(x, y);
            }
            if (!snapleft) {
                snapleft = listener.interceptMoveRight(x, y);
            }
        }

        return consumed ? (snapleft ? a.BOTH
                : a.LEFT) : (snapleft ? a.RIGHT : a.NONE);
    }

    public void addTouchListener(InterceptListener listener) {
        touchListeners.add(listener);
    }

    /**
     * True only when the pager and adapter exist and the adapter's position for this page equals
     * the index being shown. Before onCreate assigns them, it returns false.
     */
    public boolean isCurrentItem(PhotoPage view) {
        return viewPager != null
                && imageAdapter != null
                && viewPager.getCurrentItem() == imageAdapter.getItemPosition(
                view);
    }

    public void removeTouchListener(InterceptListener listener) {
        touchListeners.remove(listener);
    }
}
