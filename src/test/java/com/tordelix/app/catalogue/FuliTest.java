/*
 * UrlMap turns a fuli web link into an intent for an app screen, which is started as Android would
 * start it. The test waits for the linked goods to load from the server, then checks that clicking
 * one opens goods detail with that goods' id.
 */
package com.tordelix.app.catalogue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.UrlMap;
import com.tordelix.app.views.goods.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FuliTest {

    @Test
    public void fuliLinkShowsItsGoods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        // start resolves the screen from the class name in the intent's component, so the intent
        // UrlMap builds must name an activity class.
        final Activity a = ShopTestSupport.start(UrlMap.createMapIntent(app, "http://m.shopapp.example/fuli/1"));
        ShopTestSupport.waitFor(() -> Screens.shows(a, "Wooden puzzle set"));
        Screens.clickItem(a, "Wooden puzzle set");
        Intent detail = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 303 is the server's id for "Wooden puzzle set"; a missing extra would give 0.
        assertEquals(303, detail.getIntExtra("extra.goods_id", 0));
    }
}
