/*
 * Builds POST requests for one product's detail and for the "guess you like" list tied to that
 * product, both keyed by an int id sent as a string.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsDetail;

public class GoodsDetailApi implements ApiConfig {

    public static Request getGoodsDetail(int id, RequestCallback<GoodsDetail> callback) {

        String url = new UrlBuilder("http://api.shop.example/api/get_goods")
                .addParam("id", String.valueOf(id))
                .build();
        // The "goods" field is parsed into a single GoodsDetail.
        return new TordelixRequest<GoodsDetail>(Request.Method.POST, url, new GsonResultParse<>(GoodsDetail.class, "goods"), callback);
    }

    public static Request getGuessULikeGoods(int id, RequestCallback<Goods[]> callback) {

        String url = new UrlBuilder("http://api.shop.example/api/guess_u_like")
                .addParam("id", String.valueOf(id))
                .build();
        // The same "goods" key is used here but parsed as a Goods[], so this response carries an
        // array under it.
        return new TordelixRequest<Goods[]>(Request.Method.POST, url, new GsonResultParse<>(Goods[].class, "goods"), callback);
    }
}
