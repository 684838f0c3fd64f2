/*
 * Builds GET requests for paged push messages filtered by a message type and for the
 * unread-message badge count.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.Message;
import com.tordelix.app.net.model.MessageBadge;

public class MessageApi implements ApiConfig {

    public static Request getPushMessages(int page, Message.MessageType type,
                                          RequestCallback<Message[]> callback) {
        // The type's flag field is sent as "source", so type must not be null.
        String url = new UrlBuilder("http://api.shop.example/api/push_msg")
                .addParam("page", String.valueOf(page))
                .addParam("source", type.flag)
                .build();
        // The reply is read under the key "message" as an array of Message.
        return new TordelixRequest<Message[]>(Request.Method.GET, url
                , new GsonResultParse<Message[]>(Message[].class, "message"), callback);
    }

    public static Request getMessageBadge(RequestCallback<MessageBadge> callback) {
        String url = new UrlBuilder("http://api.shop.example/api/push_msg_count").build();
        // The badge is parsed from the "count" field into a MessageBadge.
        return new TordelixRequest<MessageBadge>(Request.Method.GET, url
                , new GsonResultParse<>(MessageBadge.class, "count"), callback);
    }
}
