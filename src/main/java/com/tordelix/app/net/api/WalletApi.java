/*
 * Builds the wallet requests. Each method makes a POST request to a fixed URL, adds any arguments
 * through UrlBuilder, and picks a parser that fits the expected result. The methods only build and
 * return the Request, and nothing here sends it.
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
import com.tordelix.app.net.model.WalletHistory;
import com.tordelix.app.net.model.WalletOverview;

public class WalletApi implements ApiConfig {

    public static Request fetchWalletOverview(RequestCallback<WalletOverview> callback) {
        // With no key given, the overview is read from the whole response object.
        final String url = new UrlBuilder("http://api.shop.example/api/wallet").build();
        return new TordelixRequest<WalletOverview>(Request.Method.POST, url,
                new GsonResultParse<WalletOverview>(WalletOverview.class), callback);
    }

    public static Request fetchWalletHistory(RequestCallback<WalletHistory[]> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/wallet_history").build();
        // The history array is read from the response's "list" field, not from the whole object.
        return new TordelixRequest<WalletHistory[]>(Request.Method.POST, url,
                new GsonResultParse<WalletHistory[]>(WalletHistory[].class, "list"), callback);
    }

    public static Request requestWalletCode(String phone, RequestCallback<EmptyResult> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/wallet_phone_code")
                .addParam("phone", phone)
                .build();
        // EmptyResultParse ignores the response object, so a success gives a fresh, empty
        // EmptyResult.
        return new TordelixRequest<EmptyResult>(Request.Method.POST, url,
                new EmptyResultParse(), callback);
    }

    public static Request verifyWalletPhone(String phone, String password, RequestCallback<EmptyResult> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/wallet_verify_phone")
                .addParam("phone", phone)
                .addParam("password", password)
                .build();
        return new TordelixRequest<EmptyResult>(Request.Method.POST, url,
                new EmptyResultParse(), callback);
    }
}
