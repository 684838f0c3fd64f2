package com.tordelix.app.catalogue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.model.CartGoodsCount;
import com.tordelix.app.views.goods.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    @Test
    public void detailShowsGoodsAndAddsToCart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        ShopTestSupport.login("13950000001");
        final Activity a = Robolectric.buildActivity(GoodsDetailActivity.class,
                GoodsDetailActivity.createIntentById(app, 101, "Linen wrap dress")).setup().get();
        ShopTestSupport.waitFor(() -> Screens.shows(a, "Lovely fabric, runs a little large.")
                && Screens.shows(a, "Striped cotton top"));
        GridView sizes = (GridView) a.findViewById(R.id.sizeGrid);
        sizes.performItemClick(sizes.getChildAt(1), 1, 1);
        a.findViewById(R.id.addCartButton).performClick();
        final TextView badge = (TextView) a.findViewById(R.id.cartCountText);
        ShopTestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
        CartGoodsCount count = Api.fetch(cb -> CartApi.getCartGoodsCount(cb));
        assertEquals(1, count.getCartGoodsCount());
    }

    @Test
    public void recommendationOpensNextGoodsAndBackReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        ActivityController<GoodsDetailActivity> controller = Robolectric.buildActivity(GoodsDetailActivity.class,
                GoodsDetailActivity.createIntentById(app, 101, "Linen wrap dress")).setup();
        final GoodsDetailActivity a = controller.get();
        final TextView name = (TextView) a.findViewById(R.id.nameText);
        ShopTestSupport.waitFor(() -> Screens.shows(a, "Striped cotton top"));
        Screens.clickItem(a, "Striped cotton top");
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("intent.action.next", next.getAction());
        assertEquals(102, next.getIntExtra("extra.goods_id", 0));
        controller.newIntent(next);
        ShopTestSupport.waitFor(() -> "Striped cotton top".equals(((TextView) a.findViewById(R.id.nameText)).getText().toString()));
        a.onBackPressed();
        Intent back = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("intent.action.back", back.getAction());
        controller.newIntent(back);
        ShopTestSupport.idleFor(500);
        assertEquals("Linen wrap dress", ((TextView) a.findViewById(R.id.nameText)).getText().toString());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
