package com.tordelix.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.views.GuideActivity;
import com.tordelix.app.views.ScreenTexts;
import com.tordelix.app.views.SplashActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command's host part (README): starts the replacement server, points the app at it,
 * starts the launcher activity as Android would, lets the splash pass to the main tab screen,
 * then prints the screen's visible texts in view order and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {

    private static final String PNG = System.getProperty("start.png", "target/start-screen.png");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopServer server = ShopTestSupport.startServerAndPointApp(app);
        // A returning user: the first-run guide and interest screens were passed before.
        GuideActivity.markGuideShown(app);
        ConfigHelp.getInstance(app).putBoolean("config.interest_leaded", true);
        Activity activity = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Follow what each screen starts until the main tab screen is up.
        for (int i = 0; i < 10 && !(activity instanceof TabTordelixActivity); i++) {
            activity = ShopTestSupport.start(ShopTestSupport.awaitNextActivity(app));
        }
        Activity screen = activity;
        for (int i = 0; i < 40; i++) {
            ShopTestSupport.idleFor(100);
            Thread.sleep(50);
        }
        View root = screen.getWindow().getDecorView();
        String texts = ScreenTexts.of(root);
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        System.out.print(texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(PNG)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + PNG);
        server.stop();
    }
}
