/*
 * Adds nonce, timestamp and sign parameters to a URL. The signature comes from
 * Encrypt.signUrlParams, which receives the query values ordered by their keys, a random UUID
 * nonce, the current time in seconds, and the current token or an empty string when the token has
 * expired. Only values are passed, so the keys matter only for ordering.
 */
package com.tordelix.app.net;

import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.jni.Encrypt;
import com.tordelix.app.net.core.VolleyHelp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

public class UrlEncrypt {
    public static String signUrl(String original) {
        Map<String, String> params = parseQuery(original);
        List<String> orderParams = new LinkedList<String>();
        // TreeSet sorts the keys, so "?b=2&a=1" gives the values ["1", "2"].
        TreeSet<String> keys = new TreeSet<String>(params.keySet());
        for (String k : keys) {
            orderParams.add(params.get(k));
        }
        String[] values = new String[orderParams.size()];
        orderParams.toArray(values);

        String nonce = UUID.randomUUID().toString();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = Encrypt.signUrlParams(TordeLixApplication.getInstance(), values, nonce, timestamp, VolleyHelp.isTokenExpired() ? "" : VolleyHelp.getToken().getToken());
        StringBuilder sb = new StringBuilder(2048);
        sb.append(original);
        // Without a '?', the URL gains "?" followed by "&nonce=", giving "path?&nonce=…". With
        // one, the parameters follow as "&nonce=…".
        if (original.contains("?")) {
        } else {
            sb.append("?");
        }
        sb.append("&").append("nonce").append("=").append(nonce);
        sb.append("&").append("timestamp").append("=").append(timestamp);
        sb.append("&").append("sign").append("=").append(sign);
        return sb.toString();
    }

    /**
     * Keeps only pairs that split into exactly two parts. "flag", "a=b=c" and "a=" are skipped,
     * because split drops the trailing empty value. For duplicate keys, the last value wins.
     */
    private static Map<String, String> parseQuery(String original) {
        Map<String, String> params = new HashMap<String, String>();
        int questionMark = original.indexOf("?");
        if (questionMark >= 0) {
            String query = original.substring(questionMark + 1, original.length());
            String pairs[] = query.split("&");
            for (String pair : pairs) {
                String kv[] = pair.split("=");
                if (kv.length == 2) {
                    try {
                        params.put(URLDecoder.decode(kv[0], "utf-8"), URLDecoder.decode(kv[1], "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return params;
    }
}
