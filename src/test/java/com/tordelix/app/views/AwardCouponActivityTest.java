/*
 * Follows a sign-up coupon from push registration to its popup and then to the rules page. The
 * user logs in and an About screen is put in front. Registering for push is expected to start
 * SyncService with the upload-info action. Robolectric records started services without running
 * them, so the test finds that intent among them and runs the service itself. The popup intent
 * that follows is started and its texts checked, and its action button must open the coupon rules
 * page and finish the popup.
 */
package com.tordelix.app.views;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tencent.android.tpush.XGPushManager;
import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.service.SyncService;
import com.tordelix.app.views.about.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The popup for a coupon the server awarded, shown over whatever screen is in front. */
@RunWith(RobolectricTestRunner.class)
public class AwardCouponActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSignUpCouponPopsUpOverTheScreenInFrontAndLinksToItsRules() throws Exception {
        ShopTestSupport.startServerAndPointApp(app);
        ShopTestSupport.login("13910000401");
        // A screen in front, for the popup to open over.
        Robolectric.buildActivity(AboutActivity.class).setup();

        // push registration (as at start-up) uploads the device info; the reply carries the award
        XGPushManager.registerPush(app, "13910000401");
        // Gives the registration 100 ms to run before its started services are read.
        ShopTestSupport.idleFor(100);
        Intent upload;
        do {
            upload = Shadows.shadowOf(app).getNextStartedService();
        } while (!SyncService.ACTION_UPLOAD_INFO.equals(upload.getAction()));
        // Runs the upload as the system would, with flags 0 and start id 1.
        Robolectric.buildService(SyncService.class, upload).create().startCommand(0, 1);

        Intent popupIntent = ShopTestSupport.awaitNextActivity(app);
        assertEquals(AwardCouponActivity.class.getName(), popupIntent.getComponent().getClassName());
        Activity popup = ShopTestSupport.start(popupIntent);
        String texts = ScreenTexts.of(popup.getWindow().getDecorView());
        assertTrue(texts, texts.contains("10"));
        assertTrue(texts, texts.contains("Welcome gift"));

        popup.findViewById(R.id.coupon_action).performClick();
        Intent rules = ShopTestSupport.awaitNextActivity(app);
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertTrue(rules.getStringExtra("url").endsWith("/coupon_rules"));
        // The popup closes as it hands over to the rules page.
        assertTrue(popup.isFinishing());
    }
}
