/*
 * Tapping the first image on the goods detail screen opens the image viewer. The test then checks
 * that the viewer pages through the same two images, that moving to another page in the viewer
 * moves the detail screen's own image pager to match, and that back closes the viewer.
 */
package com.tordelix.app.catalogue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.android.ex.photo.views.PhotoView;
import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.views.WebImageViewerActivity;
import com.tordelix.app.views.goods.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WebImageViewerTest {

    @Test
    public void goodsImageOpensViewerWhoseSwipeMovesTheDetailPager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        final Activity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                GoodsDetailActivity.createIntentById(app, 101, "Linen wrap dress")).setup().get();
        final ViewPager images = (ViewPager) detail.findViewById(R.id.imagePager);
        // The detail pager fills only after the goods data loads, so it is polled for its first
        // page.
        ShopTestSupport.waitFor(() -> images.getChildCount() > 0);
        images.getChildAt(0).performClick();
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WebImageViewerActivity.class.getName(), intent.getComponent().getClassName());
        Activity viewer = ShopTestSupport.start(intent);
        ViewPager pages = (ViewPager) viewer.findViewById(R.id.viewpager_img);
        final PhotoView photo = (PhotoView) pages.getChildAt(0).findViewById(R.id.photo);
        // The page count is checked only once the first photo has been bound.
        ShopTestSupport.waitFor(() -> photo.isPhotoBound());
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        ShopTestSupport.idleFor(500);
        // After idling, the detail screen's pager has followed the viewer to page 1.
        assertEquals(1, images.getCurrentItem());
        viewer.onBackPressed();
        // A fixed idle lets the close complete before the finishing check.
        ShopTestSupport.idleFor(1000);
        assertTrue(viewer.isFinishing());
    }
}
