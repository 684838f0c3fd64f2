/*
 * Builds a POST request for the activity goods of one id and one page, with both ints sent as
 * decimal strings and the reply parsed into a FuliResult.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.FuliResult;

public class FuliApi implements ApiConfig {

    public static Request getFuliGoods(int id, int page, RequestCallback<FuliResult> callback) {
        String url = new UrlBuilder("http://api.shop.example/api/get_fuli_activity_goods")
                .addParam("id", String.valueOf(id))
                .addParam("page", String.valueOf(page))
                .build();
        // GsonResultParse gets only the class here, with no key, unlike the keyed parsers in the
        // other API classes.
        return new TordelixRequest<FuliResult>(Request.Method.POST, url, new GsonResultParse<FuliResult>(FuliResult.class), callback);
    }
}
