package com.tordelix.app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    /**
     * "order_no=1&deliver_no=2" gives {order_no=1, deliver_no=2}. Names and values are URL-decoded
     * (UTF-8); a pair without '=' gets an empty value, and a repeated name keeps its last value.
     */
    public static Map<String, String> parseQueryParams(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null || query.length() == 0) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int index = pair.indexOf('=');
            String name = index >= 0 ? pair.substring(0, index) : pair;
            String value = index >= 0 ? pair.substring(index + 1) : "";
            params.put(decode(name), decode(value));
        }
        return params;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
