package com.tordelix.app.start;

import android.app.Application;
import android.content.Intent;

import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.views.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app from the launcher as Android does and returns what the splash goes on to. */
final class Launcher {

    private Launcher() {
    }

    static Intent launch(Application app) throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent next = ShopTestSupport.awaitNextActivity(app);
        // the splash finished itself; Android then destroys it (and it leaves the event bus)
        splash.pause().stop().destroy();
        return next;
    }
}
