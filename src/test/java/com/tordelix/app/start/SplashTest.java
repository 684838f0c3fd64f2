/*
 * Drives the launcher splash of a returning user against a local shop server and checks where it
 * goes next and what it stores. setUp points the app at a started server, clears the token the
 * request helper keeps between tests, and marks the guide and the interest lead as seen. With
 * those set, each test expects the launch to end at the tab screen. Each test calls launch for the
 * intent of the next screen, then checks that intent, the kept token, the device id and the saved
 * home-page result. The last test runs one full launch so that a second splash finds the splash
 * image already cached.
 */
package com.tordelix.app.start;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.ImageView;

import com.tordelix.app.DeviceConstant;
import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.AsyncBitmapLoader;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.net.model.Token;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.util.ImageUrlUtils;
import com.tordelix.app.views.GuideActivity;
import com.tordelix.app.views.SplashActivity;
import com.tordelix.app.views.home.TabTordelixActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The launcher splash of a returning user, on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Set again in every setUp from Robolectric's application, so each test works on that test's
     * own app.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Comes before the token is cleared and the flags are set, so the rest of the setup acts
        // on the app already pointed at the local server.
        ShopTestSupport.startServerAndPointApp(app);
        // A fresh install: no token in memory (the queue helper outlives one test).
        VolleyHelp.setToken(null);
        // Marks the guide as already seen, one of the two flags that let the tests expect the tab
        // screen right after the splash.
        GuideActivity.markGuideShown(app);
        ConfigHelp.getInstance(app).putBoolean("config.interest_leaded", true);
    }

    /**
     * Every test reads the next screen from the intent this returns, not from the activity stack.
     */
    private Intent launch() throws Exception {
        return Launcher.launch(app);
    }

    @Test
    public void firstStartGetsTokenReportsDeviceAndGoesToTheDefaultTab() throws Exception {
        Intent next = launch();

        assertEquals(TabTordelixActivity.class.getName(), next.getComponent().getClassName());
        // The fallback -1 matches no tab ordinal, so a missing extra fails here as well as a wrong
        // tab.
        assertEquals(TabTordelixActivity.HomeTab.HOME.ordinal(), next.getIntExtra("extra.show_tab", -1));
        // the token the server issued is kept and signs later requests
        assertFalse(VolleyHelp.isTokenExpired());
        // Mode 0 is MODE_PRIVATE; the token must also have been written to disk under the key
        // "token", not only kept in memory.
        assertNotNull(app.getSharedPreferences("secure_token", 0).getString("token", null));
        // report_device gave the device its id
        assertNotNull(DeviceConstant.deviceId);
        // the default tab result is kept for the home tab
        CustomResult saved = SplashActivity.loadCustomResult(app);
        // Four tabs with "Women" first is what the local server's default tab result holds, so
        // this shows the server's answer was saved whole.
        assertEquals(4, saved.getCategoryTabs().length);
        assertEquals("Women", saved.getCategoryTabs()[0].getName());
    }

    @Test
    public void whenTheServerRefusesItsRequestsTheSplashStillGoesOnAfterFourSeconds() throws Exception {
        // signed with a token the server never issued: every request is refused
        Token token = new Token();
        token.setToken("not-issued");
        // One hour ahead (3600000 ms), so the token counts as valid and is sent as it is.
        token.setExpiredTimeMillis(System.currentTimeMillis() + 3600000);
        VolleyHelp.setToken(token);
        // Taken on the same uptime clock as the elapsed check below, so the two readings can be
        // compared.
        long start = SystemClock.uptimeMillis();

        Intent next = launch();

        assertEquals(TabTordelixActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TabTordelixActivity.HomeTab.HOME.ordinal(), next.getIntExtra("extra.show_tab", -1));
        // The next screen must not come before at least 4000 ms have passed on that clock.
        assertTrue(SystemClock.uptimeMillis() - start >= 4000);
        // A result object still loads, but its tabs stay null: nothing from the refused answers
        // was saved.
        assertNull(SplashActivity.loadCustomResult(app).getCategoryTabs());
    }

    @Test
    public void nextStartShowsTheSplashImageCachedAfterTheHomePageLoaded() throws Exception {
        // room on the device's storage for the image cache
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Starts the tab screen the splash chose, so the home page loads and records the splash
        // image URL.
        ShopTestSupport.start(launch());
        String url = SplashActivity.loadCustomResult(app).getSplashUrl();
        // Sized to the screen width with height 0, the same form the cache is checked under below.
        final String sized = ImageUrlUtils.getSizedUrl(url, app.getResources().getDisplayMetrics().widthPixels, 0);
        final AsyncBitmapLoader loader = new AsyncBitmapLoader(app);
        // The image is cached in the background, so the test polls until the loader can return it.
        ShopTestSupport.waitFor(() -> loader.getCachedBitmap(sized) != null);

        // Built from the package's launch intent, as a real next start would be; setup runs
        // create, start and resume.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();

        ImageView image = (ImageView) splash.get().findViewById(R.id.iv_splash);
        // sameAs compares pixels, so the splash must show the cached image itself and not just any
        // bitmap.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(loader.getCachedBitmap(sized)));
        // Ends the second splash's lifecycle so it does not outlive the test.
        splash.pause().stop().destroy();
    }
}
