/*
 * Builds one POST request for the hercoin management data, parsed by Gson into a HercoinManager.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.HercoinManager;

public class HercoinApi implements ApiConfig {

    public static Request getHercoinManage(RequestCallback<HercoinManager> callback) {
        // The path ends with a slash, which is passed to UrlBuilder as it stands.
        String url = new UrlBuilder("http://api.shop.example/api/hercoin_manage/").build();
        return new TordelixRequest<HercoinManager>(Request.Method.POST, url, new GsonResultParse<>(HercoinManager.class), callback);
    }
}
