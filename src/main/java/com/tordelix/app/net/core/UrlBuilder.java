/*
 * Collects query parameters in the order they are added. build then appends the six common device
 * fields from DeviceConstant after them, skipping null values and any key the caller already set.
 * The base URL first passes through VolleyHelp.rewriteHost. Keys and values are then UTF-8
 * form-encoded and joined with '&'. build works on a copy of params, so calling it again does not
 * add the common fields twice.
 */
package com.tordelix.app.net.core;

import com.tordelix.app.DeviceConstant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a request URL: the base URL (host rewritten for a developer server, see
 * VolleyHelp.rewriteHost), '?', the added parameters and the common device parameters, all
 * URL-encoded. Null values are left out.
 */
public class UrlBuilder {

    private final String baseUrl;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public UrlBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public UrlBuilder addParam(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    public UrlBuilder appendParam(String key, String value) {
        return addParam(key, value);
    }

    public String build() {
        Map<String, String> all = new LinkedHashMap<String, String>(params);
        putCommon(all, "app_version", DeviceConstant.appVersion);
        putCommon(all, "os_version", DeviceConstant.osVersion);
        putCommon(all, "client_id", DeviceConstant.clientId);
        putCommon(all, "channel_tag", DeviceConstant.channelTag);
        putCommon(all, "country", DeviceConstant.country);
        putCommon(all, "device_info", DeviceConstant.deviceInfo);

        StringBuilder sb = new StringBuilder(VolleyHelp.rewriteHost(baseUrl));
        // The '?' is appended even when no parameter at all ends up in the map.
        sb.append('?');
        boolean first = true;
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static void putCommon(Map<String, String> all, String key, String value) {
        // A caller's own value wins: addParam("country", "x") before build keeps x instead of
        // DeviceConstant.country.
        if (value != null && !all.containsKey(key)) {
            all.put(key, value);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always present on the platform, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
    }
}
