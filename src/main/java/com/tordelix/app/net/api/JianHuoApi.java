/*
 * Builds Volley requests for a goods service. Each static method composes a URL with UrlBuilder,
 * picks GET or POST and wraps it in a TordelixRequest whose parser decides what the callback
 * receives. The list methods parse a JHGoods array from the "goods_list" key and the detail method
 * parses one JHGoods from "goods". The category methods parse the whole response into a
 * JHGoodsCategoryWrapper, and the want and have toggles use EmptyResultParse. The methods share no
 * state, and parameters go through UrlBuilder for POST as well as GET.
 */
package com.tordelix.app.net.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.annotations.SerializedName;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.EmptyResultParse;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.JHGoods;
import com.tordelix.app.net.model.JHGoodsCategoryWrapper;

public class JianHuoApi implements ApiConfig {
    public enum Sex {
        @SerializedName("0") FEMALE("0"),
        @SerializedName("1") MALE("1");

        public final String paramValue;

        Sex(String paramValue) {
            this.paramValue = paramValue;
        }
    }

    /**
     * paramValue is the string sent as the goods_type parameter.
     */
    public enum CategoryType {
        WANT("want"), HAVE("have");

        public final String paramValue;

        CategoryType(String paramValue) {
            this.paramValue = paramValue;
        }
    }

    /**
     * The page number is turned into a string with String.valueOf, and the callback gets the array
     * under "goods_list".
     */
    public static Request listCategoryGoods(CategoryType categoryType, String categoryId, int page,
                                            RequestCallback<JHGoods[]> callback) {
        String baseUrl = "http://api.goods.example/api/get/category/goods/list/";
        UrlBuilder urlBuilder = new UrlBuilder(baseUrl)
                .appendParam("goods_type", categoryType.paramValue)
                .appendParam("category_id", categoryId)
                .appendParam("page", String.valueOf(page));
        return new TordelixRequest<>(Request.Method.GET,
                urlBuilder.build(), new GsonResultParse(JHGoods[].class, "goods_list"), callback);
    }

    /**
     * sex must be non-null because its paramValue is read without a check.
     */
    public static Request listGoodsBySex(Sex sex, String sourceId, int page, RequestCallback<JHGoods[]> callback) {
        String baseUrl = "http://api.goods.example/api/post/goods/list";
        UrlBuilder urlBuilder = new UrlBuilder(baseUrl);
        // TextUtils.isEmpty is true for both null and "", so either value leaves out the "name"
        // filter entirely.
        if (!TextUtils.isEmpty(sourceId)) {
            urlBuilder.appendParam("name", sourceId);
        }
        urlBuilder.appendParam("sex", sex.paramValue);
        urlBuilder.appendParam("page", String.valueOf(page));
        return new TordelixRequest<>(Request.Method.POST,
                urlBuilder.build(), new GsonResultParse(JHGoods[].class, "goods_list"), callback);
    }

    /**
     * Uses the same endpoint as getHaveCategories and differs only in the goods_type literal
     * "want"; no key is passed, so the whole response maps onto the wrapper.
     */
    public static Request getWantCategories(RequestCallback<JHGoodsCategoryWrapper> callback) {
        String baseUrl = "http://api.goods.example/api/post/category/list";
        UrlBuilder urlBuilder = new UrlBuilder(baseUrl).appendParam("goods_type", "want");
        return new TordelixRequest<>(Request.Method.POST,
                urlBuilder.build(), new GsonResultParse(JHGoodsCategoryWrapper.class), callback);
    }

    /**
     * source and source_id together identify one item, and its object is read from the "goods"
     * key.
     */
    public static Request getGoodsDetail(String source, String sourceId, RequestCallback<JHGoods> callback) {
        UrlBuilder urlBuilder = new UrlBuilder("http://api.goods.example/api/get/goods/detail/")
                .appendParam("source", source)
                .appendParam("source_id", sourceId);
        return new TordelixRequest<>(Request.Method.GET,
                urlBuilder.build(), new GsonResultParse(JHGoods.class, "goods"), callback);
    }

    public static Request setGoodsWanted(String source, String sourceId, boolean wanted, RequestCallback<EmptyResult> callback) {
        // true posts to the want path and false posts to the cancel path, with the same source and
        // source_id parameters either way.
        String pathName = wanted ?
                "/api/post/goods/want/" : "/api/post/goods/want/cancel";
        UrlBuilder urlBuilder = new UrlBuilder("http://api.goods.example" + pathName)
                .appendParam("source", source)
                .appendParam("source_id", sourceId);
        // EmptyResultParse means the callback receives an EmptyResult rather than goods data.
        return new TordelixRequest<>(Request.Method.POST,
                urlBuilder.build(), new EmptyResultParse(), callback);
    }

    /**
     * Same endpoint as getWantCategories with goods_type "have".
     */
    public static Request getHaveCategories(RequestCallback<JHGoodsCategoryWrapper> callback) {
        String baseUrl = "http://api.goods.example/api/post/category/list";
        UrlBuilder urlBuilder = new UrlBuilder(baseUrl).appendParam("goods_type", "have");
        return new TordelixRequest<>(Request.Method.POST,
                urlBuilder.build(), new GsonResultParse(JHGoodsCategoryWrapper.class), callback);
    }

    public static Request setGoodsHave(String source, String sourceId, boolean have, RequestCallback<EmptyResult> callback) {
        // true posts to the have path and false posts to the cancel path, with the same
        // identifying parameters.
        String pathName = have ?
                "/api/post/goods/have/" : "/api/post/goods/have/cancel";
        UrlBuilder urlBuilder = new UrlBuilder("http://api.goods.example" + pathName)
                .appendParam("source", source)
                .appendParam("source_id", sourceId);
        return new TordelixRequest<>(Request.Method.POST,
                urlBuilder.build(), new EmptyResultParse(), callback);
    }
}
