/*
 * Builds POST requests for the invitation rules and for the sharing statistics, each parsed whole
 * by Gson into its own model class.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.InviteRule;
import com.tordelix.app.net.model.InviteStatistics;

public class InviteApi implements ApiConfig {

    public static Request getInviteRule(RequestCallback<InviteRule> callback) {
        String url = new UrlBuilder("http://api.shop.example/api/yaoqing_rule").build();
        return new TordelixRequest<InviteRule>(Request.Method.POST, url, new GsonResultParse<>(InviteRule.class), callback);
    }

    public static Request getInviteStatistics(RequestCallback<InviteStatistics> callback) {
        // Statistics come from the m.shop host, while the rule comes from the api host.
        String url = new UrlBuilder("http://m.shop.example/get_share_statistic").build();
        return new TordelixRequest<InviteStatistics>(Request.Method.POST, url, new GsonResultParse<>(InviteStatistics.class), callback);
    }
}
