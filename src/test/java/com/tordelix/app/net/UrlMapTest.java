package com.tordelix.app.net;

import android.content.Context;
import android.content.Intent;

import com.tordelix.app.views.goods.GoodsDetailActivity;
import com.tordelix.app.views.order.ReturnOrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Web links that the app opens as native screens. */
@RunWith(RobolectricTestRunner.class)
public class UrlMapTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void goodsLinkOpensGoodsDetailWithTheSecondNumber() {
        Intent intent = UrlMap.createMapIntent(context, "http://m.shopapp.example/detail/12/345");
        assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(345, intent.getIntExtra("extra.goods_id", 0));
    }

    @Test
    public void returnListLinkFallsThroughTheOrderListRoute() {
        Intent intent = UrlMap.createMapIntent(context,
                "https://m.shopapp.example/user_order_list_return?filter_flag=returned");
        assertEquals(ReturnOrderListActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void otherLinksStayWebPages() {
        assertNull(UrlMap.createMapIntent(context, "http://m.shopapp.example/user_order_list_return?filter_flag=x"));
        assertNull(UrlMap.createMapIntent(context, "http://m.shop.example/about"));
    }
}
