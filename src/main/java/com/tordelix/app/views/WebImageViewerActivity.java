package com.tordelix.app.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.android.ex.photo.PhotoViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tordelix.app.R;
import com.tordelix.app.adapter.WebImagePagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * Full-screen pager of web images, one WebImageViewerFragment per URL. When the caller passes the
 * on-screen rectangle of its thumbnail (the origin extras), the thumbnail's image grows from there
 * to full width before the pager appears. Every change of image is posted as an
 * ImageSelectionChangedEvent.
 */
public class WebImageViewerActivity extends BaseTranslucentActivity
        implements PhotoViewPager.OnInterceptTouchListener {

    private static final DisplayImageOptions coverOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    private View contentView;
    private PhotoViewPager viewPager;
    private ImageView coverView;
    private CirclePageIndicator pageIndicator;
    private WebImagePagerAdapter imageAdapter;

    /**
     * The pages resumed now; each adds itself in onResume and removes itself in onPause.
     */
    private Set<WebImageViewerActivity$OnScreenListener> screenListeners =
            new HashSet<WebImageViewerActivity$OnScreenListener>();

    private int originX;
    private int originY;
    private int originWidth;
    private int originHeight;
    /**
     * Width over height of the image the caller showed.
     */
    private float imageRatio;
    private int animDuration;
    /**
     * The enter animation runs on the first onResume only.
     */
    private boolean pendingEnterAnimation = true;
    private boolean exiting = false;

    /**
     * Only the URLs and the selection; without the origin extras the pager shows at once.
     */
    public static Intent createIntent(Context context, String[] imageUrls, int selection) {
        Intent intent = new Intent(context, WebImageViewerActivity.class);
        intent.putExtra("extra.image_urls", imageUrls);
        intent.putExtra("extra.selection", selection);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        Intent intent = getIntent();
        String[] imageUrls = intent.getStringArrayExtra("extra.image_urls");
        int selection = intent.getIntExtra("extra.selection", 0);
        originX = intent.getIntExtra("extra.origin_x", 0);
        originY = intent.getIntExtra("extra.origin_y", 0);
        originWidth = intent.getIntExtra("extra.origin_width", 0);
        originHeight = intent.getIntExtra("extra.origin_height", 0);
        imageRatio = intent.getFloatExtra("extra.image_ratio", 1f);
        String originUrl = intent.getStringExtra("extra.origin_url");

        contentView = findViewById(R.id.content);
        viewPager = (PhotoViewPager) findViewById(R.id.viewpager_img);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator_circle);
        coverView = (ImageView) findViewById(R.id.iv_cover);

        imageAdapter = new WebImagePagerAdapter(getSupportFragmentManager(),
                imageUrls != null ? imageUrls : new String[0]);
        viewPager.setAdapter(imageAdapter);
        viewPager.setOnInterceptTouchListener(this);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setCurrentItem(selection);
        // The indicator holds the pager's page listener, so the selection is watched through it.
        pageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                EventBus.getDefault().post(new WebImageViewerActivity$ImageSelectionChangedEvent(position));
            }
        });

        if (savedInstanceState == null && originWidth > 0 && originHeight > 0) {
            // Only the cover shows until it has grown to full width.
            viewPager.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams params = coverView.getLayoutParams();
            params.width = originWidth;
            params.height = originHeight;
            coverView.setLayoutParams(params);
            coverView.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance().displayImage(originUrl, coverView, coverOptions);
        } else {
            pendingEnterAnimation = false;
            coverView.setVisibility(View.GONE);
            contentView.setBackgroundColor(Color.parseColor("#ff222222"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingEnterAnimation) {
            pendingEnterAnimation = false;
            // Positions are known only after layout, so the animation starts before the first
            // draw.
            coverView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    coverView.getViewTreeObserver().removeOnPreDrawListener(this);
                    runEnterAnimation();
                    return true;
                }
            });
        }
    }

    /**
     * Back closes the viewer by fading it out.
     */
    @Override
    public void onBackPressed() {
        if (exiting) {
            return;
        }
        exiting = true;
        contentView.animate().alpha(0f).setDuration(animDuration).withEndAction(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Moves the cover from the origin rectangle (window coordinates) to full width, centred
     * vertically, while the background fades in; then the pager takes its place.
     */
    private void runEnterAnimation() {
        int[] contentLoc = new int[2];
        contentView.getLocationInWindow(contentLoc);
        int contentWidth = contentView.getWidth();
        int contentHeight = contentView.getHeight();
        // For example, a width of 1080 and a ratio of 0.75 give a height of 1440.
        float targetHeight = contentWidth / (imageRatio > 0 ? imageRatio : 1f);

        coverView.setPivotX(0);
        coverView.setPivotY(0);
        coverView.setTranslationX(originX - contentLoc[0]);
        coverView.setTranslationY(originY - contentLoc[1]);
        coverView.setVisibility(View.VISIBLE);
        coverView.animate()
                .translationX(0)
                .translationY((contentHeight - targetHeight) / 2)
                .scaleX((float) contentWidth / originWidth)
                .scaleY(targetHeight / originHeight)
                .setDuration(animDuration)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setVisibility(View.VISIBLE);
                        coverView.setVisibility(View.GONE);
                    }
                });

        pageIndicator.setAlpha(0f);
        pageIndicator.animate().alpha(1f).setDuration(animDuration);

        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                new ColorDrawable(Color.parseColor("#00222222")),
                new ColorDrawable(Color.parseColor("#ff222222"))});
        transition.setCrossFadeEnabled(true);
        contentView.setBackground(transition);
        transition.startTransition(animDuration);
    }

    /**
     * A page that can still pan left or right under the finger keeps that drag from the pager.
     */
    @Override
    public PhotoViewPager.InterceptType onTouchIntercept(float x, float y) {
        boolean interceptLeft = false;
        boolean interceptRight = false;
        for (WebImageViewerActivity$OnScreenListener listener : screenListeners) {
            if (!interceptLeft) {
                interceptLeft = listener.canPanPhoto(x, y);
            }
            if (!interceptRight) {
                interceptRight = listener.canFlingPhoto(x, y);
            }
        }
        if (interceptLeft) {
            return interceptRight ? PhotoViewPager.InterceptType.BOTH : PhotoViewPager.InterceptType.LEFT;
        }
        return interceptRight ? PhotoViewPager.InterceptType.RIGHT : PhotoViewPager.InterceptType.NONE;
    }

    public void addScreenListener(WebImageViewerActivity$OnScreenListener listener) {
        screenListeners.add(listener);
    }

    public void removeScreenListener(WebImageViewerActivity$OnScreenListener listener) {
        screenListeners.remove(listener);
    }

    /**
     * True for the page shown now. False while the pager or its adapter is not set up.
     */
    public boolean isFragmentActive(Fragment fragment) {
        return viewPager != null && imageAdapter != null
                && viewPager.getCurrentItem() == imageAdapter.getItemPosition(fragment);
    }
}
