package com.tordelix.app.views.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.views.ScreenTexts;
import com.tordelix.app.views.goods.GoodsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.tordelix.app.ShopTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ExploreQrTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShopTestSupport.startServerAndPointApp(app);
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @Test
    public void qr() throws Exception {
        app.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        final GoodsDetailActivity g = (GoodsDetailActivity) ShopTestSupport.start(GoodsDetailActivity.createIntentById(app, 101, ""));
        ShopTestSupport.idleFor(3000);
        Thread.sleep(3000);
        ShopTestSupport.idleFor(3000);
        ScreenTexts.relayout(g.getWindow().getDecorView());
        System.out.println("== GOODS\n" + ScreenTexts.of(g.getWindow().getDecorView()));
        android.view.View tb = g.findViewById(R.id.base_title).findViewById(R.id.titlebar_right);
        System.out.println("right " + tb + " same " + (tb == g.findViewById(R.id.titlebar_right)));
        for (android.support.v4.app.Fragment fr : g.getSupportFragmentManager().getFragments()) {
            if (fr instanceof com.tordelix.app.views.GoodsDetailFragment) System.out.println("urls " + java.util.Arrays.toString(((com.tordelix.app.views.GoodsDetailFragment) fr).getResolvedImageUrls()));
        }
        tb.performClick();
        Intent qr = ShopTestSupport.awaitNextActivity(app);
        System.out.println("started " + qr + " " + qr.getExtras());
        final Activity q = ShopTestSupport.start(qr);
        ShopTestSupport.idleFor(2000);
        Thread.sleep(2000);
        ShopTestSupport.idleFor(2000);
        ScreenTexts.relayout(q.getWindow().getDecorView());
        System.out.println("== QR\n" + ScreenTexts.of(q.getWindow().getDecorView()));
        System.out.println("qr drawable " + ((ImageView) q.findViewById(R.id.ivQr)).getDrawable());
        q.findViewById(R.id.btnShareSave).performClick();
        System.out.println("toast " + ScreenTexts.latestToast());
        ShopTestSupport.idleFor(100);
        q.findViewById(R.id.btnShareFriends).performClick();
        System.out.println("toast " + ScreenTexts.latestToast());
        ShopTestSupport.idleFor(100);
        q.findViewById(R.id.btnShareMulti).performClick();
        Intent m = ShopTestSupport.awaitNextActivity(app);
        System.out.println("started " + m + " " + m.getExtras());
        final Activity ma = ShopTestSupport.start(m);
        ScreenTexts.relayout(ma.getWindow().getDecorView());
        System.out.println("== MULTI\n" + ScreenTexts.of(ma.getWindow().getDecorView()));
        ma.findViewById(R.id.btn_share_multi).performClick();
        waitFor(() -> ScreenTexts.latestToast() != null && ScreenTexts.latestToast().contains("not installed"));
        System.out.println("toast " + ScreenTexts.latestToast());
    }
}
