/*
 * Builds requests for reading and posting comments and for loading visit and order messages. Every
 * call is a GET except postGoodsComment, which is a POST. Each list reply is parsed from its own
 * key into an array.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.EmptyResultParse;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.Comment;
import com.tordelix.app.net.model.CommentGoodsList;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.OrderToast;

public class CommentApi implements ApiConfig {
    public static Request getUserComments(int page, RequestCallback<Comment[]> cb) {
        String url = new UrlBuilder("http://api.store.example/api/user_comments")
                .addParam("page", String.valueOf(page))
                .build();
        // User comments are read from the "comments" key.
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse<>(Comment[].class, "comments"), cb);
    }

    public static Request getVisitMessages(RequestCallback<OrderToast[]> cb) {
        String url = new UrlBuilder("http://api.store.example/api/visit_msg").build();
        // Visit messages have no parameters and are read from "msg" as OrderToast items.
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse<>(OrderToast[].class, "msg"), cb);
    }

    /**
     * Reads from the same endpoint that postGoodsComment writes to. The GET method with a page
     * separates reading from posting.
     */
    public static Request getGoodsComments(String goodsId, int page, RequestCallback<Comment[]> cb) {
        String url = new UrlBuilder("http://api.store.example/api/goods_comment")
                .addParam("id", goodsId)
                .addParam("page", String.valueOf(page))
                .build();
        // Goods comments are read from "msg", unlike user comments, which come from "comments".
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse<>(Comment[].class, "msg"), cb);
    }

    public static Request getOrderMessages(String token, RequestCallback<OrderToast[]> cb) {
        // The token is sent under the key id.
        String url = new UrlBuilder("http://api.store.example/api/post_order_msg").addParam("id", token).build();
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse<>(OrderToast[].class, "msg"), cb);
    }

    public static Request postGoodsComment(String id, String comment, RequestCallback<EmptyResult> cb) {
        // The comment text is sent as a URL query parameter, and the reply body is ignored.
        String url = new UrlBuilder("http://api.store.example/api/goods_comment")
                .addParam("id", id)
                .addParam("comment", comment).build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), cb);
    }
    
    public static Request getCommentGoodsList(final int page, RequestCallback<CommentGoodsList> cb) {
        String url = new UrlBuilder("http://api.store.example/api/comment_goodses")
                .addParam("page", String.valueOf(page))
                .build();
        // No reply key is given, so the whole reply maps onto CommentGoodsList.
        return new TordelixRequest<>(Request.Method.GET, url, new GsonResultParse<>(CommentGoodsList.class), cb);
    }
}
