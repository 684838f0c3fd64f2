/*
 * Builds requests for the rebate feature: moving a rebate balance into the wallet, reading its
 * history, overview and detail pages, and fetching the rules. Each method puts its arguments into
 * the URL, sends it as POST, and passes the reply to a parser for one model type.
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
import com.tordelix.app.net.model.RebateHistoryDetail;
import com.tordelix.app.net.model.RebateHistoryResult;
import com.tordelix.app.net.model.RebateOverview;
import com.tordelix.app.net.model.RebateRule;

public class RebateApi implements ApiConfig {

    /**
     * The amount is sent as the text of Java's double, so 12.5 becomes "12.5" and 10 becomes
     * "10.0".
     */
    public static Request transferToWallet(double amount, RequestCallback<EmptyResult> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/rebate_wallet")
                .addParam("amount", String.valueOf(amount))
                .build();
        return new TordelixRequest<EmptyResult>(Request.Method.POST, url,
                new EmptyResultParse(), callback);
    }

    /**
     * The page number is sent as a decimal string, and the reply is mapped onto
     * RebateHistoryResult.
     */
    public static Request getRebateHistory(int page, RequestCallback<RebateHistoryResult> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/rebate_history")
                .addParam("page", String.valueOf(page))
                .build();
        return new TordelixRequest<RebateHistoryResult>(Request.Method.POST, url,
                new GsonResultParse<RebateHistoryResult>(RebateHistoryResult.class), callback);
    }

    public static Request getRebateOverview(RequestCallback<RebateOverview> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/rebate_overview").build();
        return new TordelixRequest<RebateOverview>(Request.Method.POST, url,
                new GsonResultParse<RebateOverview>(RebateOverview.class), callback);
    }

    /**
     * Gson is given the array type and the key "list", so the callback receives a
     * RebateHistoryDetail array instead of a wrapper object.
     */
    public static Request getRebateHistoryDetail(int page, RequestCallback<RebateHistoryDetail[]> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/rebate_history_detail")
                .addParam("page", String.valueOf(page))
                .build();
        return new TordelixRequest<RebateHistoryDetail[]>(Request.Method.POST, url,
                new GsonResultParse<RebateHistoryDetail[]>(RebateHistoryDetail[].class, "list"), callback);
    }

    /**
     * Takes no parameters; the whole reply is mapped onto RebateRule.
     */
    public static Request getRebateRule(RequestCallback<RebateRule> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/rebate_rule").build();
        return new TordelixRequest<RebateRule>(Request.Method.POST, url,
                new GsonResultParse<RebateRule>(RebateRule.class), callback);
    }
}
