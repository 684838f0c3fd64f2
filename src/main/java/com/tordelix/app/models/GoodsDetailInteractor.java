/*
 * Declares the product page's network calls: loading one item's details, adding a chosen SKU and
 * quantity to the cart, and fetching recommended items.
 */
package com.tordelix.app.models;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsDetail;

public interface GoodsDetailInteractor extends BaseInteractor {

    void loadGoodsDetail(int goodsId, RequestCallback<GoodsDetail> callback);

    void addToCart(int goodsId, String skuId, int num, RequestCallback<EmptyResult> callback);

    void loadRecommendGoods(int goodsId, RequestCallback<Goods[]> callback);
}
