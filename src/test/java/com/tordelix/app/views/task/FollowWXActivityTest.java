/*
 * A single Robolectric test opens the follow screen on a device without the messaging app, checks
 * its title, then checks that the follow button only shows an install request as a toast and that
 * leaving with back reports a cancelled result.
 */
package com.tordelix.app.views.task;

import android.app.Activity;
import android.app.Application;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.views.ButterKnifeClicks;
import com.tordelix.app.views.ScreenTexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** "Follow us on WeChat", as the task center opens it on a phone without the Weixin app. */
@RunWith(RobolectricTestRunner.class)
public class FollowWXActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutWeixinItAsksToInstallItAndReportsNoFollow() throws Exception {
        ShopTestSupport.startServerAndPointApp(app);
        ButterKnifeClicks.enable();
        Activity follow = Robolectric.buildActivity(FollowWXActivity.class).setup().get();
        String texts = ScreenTexts.of(follow.getWindow().getDecorView());
        assertTrue(texts, texts.startsWith("Follow us on WeChat\n"));

        follow.findViewById(R.id.btn_follow).performClick();
        // With the messaging app absent, the button shows this toast and nothing else.
        assertEquals("Please install WeChat first", ScreenTexts.latestToast());

        follow.onBackPressed();
        // Going back without following leaves RESULT_CANCELED, the screen's way of reporting no
        // follow.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(follow).getResultCode());
    }
}
