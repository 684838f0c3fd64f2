/*
 * Shows a swipeable guide of full-screen images with a page indicator and records in ConfigStore
 * that the guide was shown. Each image in pageImageIds becomes one inflated page, and only the
 * last page shows the finish button. Finish clicks, touches on the pager and gestures go to
 * listener classes that receive this activity.
 */
package com.tordelix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.viewpagerindicator.g;
import com.tordelix.app.util.ConfigStore;

import java.util.ArrayList;

public class GuideActivity extends Activity {

	private static int[] pageImageIds = {};

	float verticalPaddingPx;
	float horizontalPaddingPx;

	GestureDetector gestureDetector = new GestureDetector(new GuideGestureListener(this));

	PagerAdapter pagerAdapter;
	ViewPager viewPager;

	/**
	 * Returns false for any context, so callers are told the guide is not needed.
	 */
	public static boolean isGuideNeeded(Context context) {
		return false;
	}

	/**
	 * Called at the end of onCreate, so opening the guide once is enough to mark it as shown.
	 */
	public static void markGuideShown(Context context) {
		ConfigStore.getInstance(context).setGuideVersion(1);
	}

	@Override
	public void onBackPressed() {
		// Back does not return to the previous screen. It starts the intent carried in the extra
		// and closes the guide.
		startActivity((Intent) getIntent().getParcelableExtra("extra.login_to_intent"));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guide);

		// The paddings are in pixels: at density 2.0, the values 5 and 25 become 10 and 50.
		float density = getResources().getDisplayMetrics().density;
		verticalPaddingPx = 5 * density;
		horizontalPaddingPx = 25 * density;

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		g indicator = (g) findViewById(R.id.indicator);

		ArrayList pageViews = new ArrayList();
		for (int i = 0; i < pageImageIds.length; i++) {
			int imageId = pageImageIds[i];

			View pageView = LayoutInflater.from(this).inflate(R.layout.pageitem_guide, viewPager, false);
			ImageView imageView = (ImageView) pageView.findViewById(R.id.iv_image);
			ImageButton finishButton = (ImageButton) pageView.findViewById(R.id.btn_finish);
			// With three images, only the page at index 2 shows the finish button.
			finishButton.setVisibility((i == pageImageIds.length - 1) ? View.VISIBLE : View.GONE);
			finishButton.setOnClickListener(new FinishClickListener(this));

			imageView.setImageResource(imageId);
			pageViews.add(pageView);
		}
		pagerAdapter = new GuidePagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		indicator.setViewPager(viewPager);
		viewPager.setOnTouchListener(new GuideTouchListener(this));

		markGuideShown(getApplicationContext());
	}

}
