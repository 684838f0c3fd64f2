/*
 * Queues product-page requests on the shared application queue under fixed tags, cancelling a tag
 * before reusing it so only the newest request per operation stays pending. The two reads keep
 * their request's default retry settings, while the add-to-cart write gets the app retry policy.
 */
package com.tordelix.app.models;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.CartApi;
import com.tordelix.app.net.api.GoodsDetailApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsDetail;

public class GoodsDetailInteractorImpl implements GoodsDetailInteractor {

    @Override
    public void onDestroy() {

    }

    @Override
    public void loadGoodsDetail(int goodsId, RequestCallback<GoodsDetail> callback) {
        // The tag is plain "goods_detail", so opening another item's detail cancels the previous
        // one still loading.
        TordeLixApplication.getInstance().cancelAll("goods_detail");
        Request req = GoodsDetailApi.getGoodsDetail(goodsId, callback);
        TordeLixApplication.getInstance().addToRequestQueue(req, "goods_detail");
    }


    @Override
    public void addToCart(int goodsId, String sku, int num, RequestCallback<EmptyResult> callback) {
        // Shares its tag with CartInteractorImpl.addGoodsToCart, so either class cancels the
        // other's pending add.
        TordeLixApplication.getInstance().cancelAll("goods_detail.add_to_cart");
        Request req = CartApi.addToCart(goodsId, sku, num, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, "goods_detail.add_to_cart");
    }

    @Override
    public void cancelRequests() {
        TordeLixApplication.getInstance().cancelAll("goods_detail");
        // The recommend tag is spelled "goodsdetail" with no underscore; it has to match the
        // string used in loadRecommendGoods.
        TordeLixApplication.getInstance().cancelAll("goodsdetail.recommend_goods");
        TordeLixApplication.getInstance().cancelAll("goods_detail.add_to_cart");
    }

    @Override
    public void loadRecommendGoods(int goodsId, RequestCallback<Goods[]> callback) {
        TordeLixApplication.getInstance().cancelAll("goodsdetail.recommend_goods");
        Request req = GoodsDetailApi.getGuessULikeGoods(goodsId, callback);
        TordeLixApplication.getInstance().addToRequestQueue(req, "goodsdetail.recommend_goods");
    }
}
