/*
 * Builds an update check that calls the same boot request endpoint as SystemApi.bootRequest but
 * reads only the update part of the reply.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.UpdateResult;

public class UpdateApi implements ApiConfig {

    public static Request getUpdate(String source, String imeiMd5,
                                    RequestCallback<UpdateResult> callback) {
        // Only source is sent, and the parser is given the key "update", so the callback receives
        // only an UpdateResult.
        final String url = new UrlBuilder("http://api.shop.example/api/boot_request")
                .addParam("source", source)
                .build();
        return new TordelixRequest<UpdateResult>(Request.Method.POST, url,
                new GsonResultParse<UpdateResult>(UpdateResult.class, "update"), callback);
    }
}
