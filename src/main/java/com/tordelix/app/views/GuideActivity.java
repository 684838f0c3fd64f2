/*
 * Shows a swipeable onboarding guide of image pages, then moves on to the next screen. onCreate
 * builds one page per image, shows the enter button on the last page only, records the guide as
 * shown and starts loading interests. Leaving by back or by the enter button starts the intent in
 * extra.guide_next_intent. If the user has not yet chosen interests, it first goes to
 * InterestLeadActivity, carrying the loaded interests and the original next intent.
 */
package com.tordelix.app.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.volley.Request;
import com.viewpagerindicator.PageIndicator;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.views.account.InterestLeadActivity;

import java.util.ArrayList;

public class GuideActivity extends Activity {

    /**
     * Array order is page order, and the enter button appears only on the page for the last entry.
     */
    private static int[] guideImages = new int[]{
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3,
    };
    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    /**
     * Both thresholds are in pixels, derived from screen density in onCreate.
     */
    float minFlingDistance;
    float minFlingVelocity;

    /**
     * Filled asynchronously by loadInterests. If the request has not succeeded before the guide is
     * left, null is put into the extra.
     */
    String[] interests;

    /**
     * Every callback returns false, so the detector never consumes an event and the ViewPager
     * still handles paging.
     */
    GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1.getX() - e2.getX() > minFlingDistance && Math.abs(velocityX) > minFlingVelocity) {
                if (pagerAdapter.getCount() > 0 && viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                }
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }
    });

    /**
     * Error callbacks do nothing and leave interests unchanged. The request goes onto the
     * application's shared request queue.
     */
    private void loadInterests() {
        Request<?> request = AccountApi.getInterests(new RequestCallback<String[]>() {
            @Override
            public void onUnknownError() {
            }

            @Override
            public void onSuccess(String[] data) {
                interests = data;
            }

            @Override
            public void onError(int status, String message) {
            }
        });

        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * The current guide version is 2. A stored version below that, such as 0 or 1, means the guide
     * should be shown.
     */
    public static boolean shouldShowGuide(Context context) {
        int leadedVersion = ConfigHelp.getInstance(context).getGuideVersion();
        return 2 > leadedVersion;
    }

    /**
     * Writing 2 makes shouldShowGuide return false from now on.
     */
    public static void markGuideShown(Context context) {
        ConfigHelp.getInstance(context).setGuideVersion(2);
    }

    /**
     * The enter button also calls this, so both exits share the same routing. The detour wraps the
     * original next intent inside the interest screen's intent.
     */
    @Override
    public void onBackPressed() {
        Intent nextIntent = getIntent().getParcelableExtra("extra.guide_next_intent");
        if (!InterestLeadActivity.hasLeadedInterest(getApplicationContext())) {
            Intent intent = new Intent(this, InterestLeadActivity.class);
            intent.putExtra("extra.interest_next_intent", nextIntent);
            intent.putExtra("extra.interests", interests);
            nextIntent = intent;
        }
        startActivity(nextIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // Converts 5 dp per second and 25 dp to pixels; for example, density 2.0 gives 10 px/s and
        // 50 px.
        minFlingVelocity = 5 * getResources().getDisplayMetrics().density;
        minFlingDistance = 25 * getResources().getDisplayMetrics().density;

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        final PageIndicator indicator = (PageIndicator) findViewById(R.id.indicator);
        ArrayList<View> pages = new ArrayList<View>();


        for (int i = 0; i < guideImages.length; i++) {
            final int imageRes = guideImages[i];
            // Inflated without attaching, because GuidePagerAdapter adds and removes pages itself.
            View view = LayoutInflater.from(this).inflate(R.layout.page_guide, viewPager, false);

            ImageView imageView = (ImageView) view.findViewById(R.id.image_guide);
            ImageButton mEnterButton = (ImageButton) view.findViewById(R.id.btn_enter);
            mEnterButton.setVisibility(i == guideImages.length - 1 ? View.VISIBLE : View.GONE);
            mEnterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            imageView.setImageResource(imageRes);

            pages.add(view);
        }

        pagerAdapter = new GuidePagerAdapter(pages);

        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // Recorded as soon as the guide opens, so leaving it early still counts as shown.
        markGuideShown(getApplicationContext());
        loadInterests();
    }


    /**
     * Serves the prebuilt page views, adding a page to the container when instantiated and
     * removing it when destroyed. Each view is its own key, which is why isViewFromObject compares
     * identity.
     */
    static final class GuidePagerAdapter extends PagerAdapter {

        private ArrayList<View> pages;

        public GuidePagerAdapter(ArrayList<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewGroup) container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
