/*
 * Fetches support information over the network under the fixed tag "support_info", and caches it
 * as Gson JSON in the file support_info.json through SerializeObject. Loading returns the last
 * saved copy, or null when nothing parses.
 */
package com.tordelix.app.models;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.SupportInfo;
import com.tordelix.app.util.SerializeObject;

public class SupportInteractorImpl implements SupportInteractor {
    @Override
    public SupportInfo loadLocalSupportInfo(Context context) {
        String json = SerializeObject.readString(context, "support_info.json");
        Gson gson = new Gson();
        SupportInfo supportInfo = null;
        // A malformed file is swallowed and yields null, so callers treat null as no usable cache.
        try {
            supportInfo = gson.fromJson(json, SupportInfo.class);
        } catch (JsonSyntaxException ignore) {

        }
        return supportInfo;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void loadSupportInfo(int type, RequestCallback<SupportInfo> callback) {
        TordeLixApplication.getInstance().cancelAll("support_info");
        // The type number goes straight to AccountApi.fetchCommonQuestion; no retry policy is set,
        // so the request keeps its default.
        Request req = AccountApi.fetchCommonQuestion(type, callback);
        TordeLixApplication.getInstance().addToRequestQueue(req, "support_info");
    }

    @Override
    public void saveLocalSupportInfo(Context context, SupportInfo supportInfo) {
        Gson gson = new Gson();
        // Gson writes a null supportInfo as the text "null", which loads back as null.
        String json = gson.toJson(supportInfo);
        SerializeObject.writeString(context, json, "support_info.json");
    }

    @Override
    public void cancelRequests() {
        TordeLixApplication.getInstance().cancelAll("support_info");
    }
}
