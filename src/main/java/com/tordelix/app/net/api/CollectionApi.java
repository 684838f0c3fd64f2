/*
 * Builds requests for the user's collections and wishlists. Reads are paged GETs to the collection
 * or wishlist list endpoint, and a goods/activity parameter picks which kind of item is listed;
 * every list reply is parsed from the "res" key into an array. Changes are POSTs to an operation
 * endpoint. There oper_flag save or cancel chooses between adding and removing, and the id key
 * (goods_id, activity_id or wishlist_id) says what is affected.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.EmptyResultParse;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.Product;
import com.tordelix.app.net.model.WishGoods;
import com.tordelix.app.net.model.WishProduct;
import com.tordelix.app.views.collection.WishActivity;

public class CollectionApi implements ApiConfig
{

    public static Request getGoodsCollection(final int page, RequestCallback<Goods[]> cb)
    {
        // collection_type goods selects collected goods. The reply is parsed into Goods, not
        // WishGoods.
        String url = new UrlBuilder("http://api.store.example/api/show_user_collection")
                .addParam("collection_type", "goods")
                .addParam("page", String.valueOf(page))
                .build();
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse<>(Goods[].class, "res"), cb);
    }

    public static Request getGoodsWishlist(final WishActivity.WishType type, final int page, RequestCallback<WishGoods[]> cb)
    {
        // type fixes goods, while flag carries the WishType's paramValue to pick which wishlist is
        // shown.
        final String url = new UrlBuilder("http://api.store.example/api/show_user_wishlist")
                .addParam("type", "goods")
                .addParam("flag", type.paramValue)
                .addParam("page", String.valueOf(page))
                .build();

        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse<>(WishGoods[].class, "res"), cb);
    }
    

    /**
     * Uses goods_id with oper_flag save. cancelGoodsCollection hits the same endpoint with cancel.
     */
    public static Request addGoodsCollection(String id, RequestCallback<EmptyResult> cb) {
        String url = new UrlBuilder("http://api.store.example/api/oper_user_collection")
                .addParam("goods_id", id)
                .addParam("oper_flag", "save")
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), cb);
    }

    public static Request getActivityCollection(final int page, RequestCallback<Product[]> cb)
    {
        // Same endpoint as getGoodsCollection, but activity selects collected activities, parsed
        // into Product.
        String url = new UrlBuilder("http://api.store.example/api/show_user_collection")
                .addParam("collection_type", "activity")
                .addParam("page", String.valueOf(page))
                .build();
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse<>(Product[].class, "res"), cb);
    }

    public static Request getActivityWishlist(final WishActivity.WishType type, final int page, RequestCallback<WishProduct[]> cb)
    {
        // Same as getGoodsWishlist except for type activity and WishProduct elements.
        final String url = new UrlBuilder("http://api.store.example/api/show_user_wishlist")
                .addParam("type", "activity")
                .addParam("flag", type.paramValue)
                .addParam("page", String.valueOf(page))
                .build();

        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse<>(WishProduct[].class, "res"), cb);
    }

    /**
     * Sending activity_id instead of goods_id makes the operation apply to an activity.
     */
    public static Request addActivityCollection(String id, RequestCallback<EmptyResult> cb) {
        String url = new UrlBuilder("http://api.store.example/api/oper_user_collection")
                .addParam("activity_id", id)
                .addParam("oper_flag", "save")
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), cb);
    }
    
    /**
     * Only oper_flag differs from addGoodsCollection: cancel removes the goods from the
     * collection.
     */
    public static Request cancelGoodsCollection(String id, RequestCallback<EmptyResult> cb) {
        String url = new UrlBuilder("http://api.store.example/api/oper_user_collection")
                .addParam("goods_id", id)
                .addParam("oper_flag", "cancel")
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), cb);
    }
    
    /**
     * Removes an activity from the collection, mirroring addActivityCollection.
     */
    public static Request cancelActivityCollection(String id, RequestCallback<EmptyResult> cb) {
        String url = new UrlBuilder("http://api.store.example/api/oper_user_collection")
                .addParam("activity_id", id)
                .addParam("oper_flag", "cancel")
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), cb);
    }

    public static Request addWishlist(final String id, RequestCallback<EmptyResult> cb)
    {
        // Wishlist operations send only a wishlist_id and no goods/activity type.
        String url = new UrlBuilder("http://api.store.example/api/oper_user_wishlist")
                .addParam("wishlist_id", id)
                .addParam("oper_flag", "save").build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), cb);
    }
    
    public static Request cancelWishlist(final String id, RequestCallback<EmptyResult> cb)
    {
        // Same request as addWishlist except that oper_flag is cancel.
        String url = new UrlBuilder("http://api.store.example/api/oper_user_wishlist")
                .addParam("wishlist_id", id)
                .addParam("oper_flag", "cancel").build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), cb);
    }
}
