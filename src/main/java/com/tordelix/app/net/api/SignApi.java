/*
 * Builds the sign-in requests: signing in, switching the sign reminder on or off, and reading sign
 * statistics. Each method sends a POST with its arguments in the URL.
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
import com.tordelix.app.net.model.SignStatistics;

public class SignApi implements ApiConfig {

    /**
     * The parser is given Integer and the key "coin_num", so the callback receives just that
     * number rather than a model.
     */
    public static Request sign(RequestCallback<Integer> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/sign").build();
        return new TordelixRequest<Integer>(Request.Method.POST, url,
                new GsonResultParse<Integer>(Integer.class, "coin_num"), callback);
    }

    /**
     * The boolean is sent as "1" or "0" under the parameter name "switch".
     */
    public static Request setSignNotify(boolean enable, RequestCallback<EmptyResult> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/sign_notify")
                .addParam("switch", enable ? "1" : "0")
                .build();
        return new TordelixRequest<EmptyResult>(Request.Method.POST, url,
                new EmptyResultParse(), callback);
    }

    /**
     * Takes no parameters; the whole reply is mapped onto SignStatistics.
     */
    public static Request getSignStatistics(RequestCallback<SignStatistics> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/qiandao").build();
        return new TordelixRequest<SignStatistics>(Request.Method.POST, url,
                new GsonResultParse<SignStatistics>(SignStatistics.class), callback);
    }
}
