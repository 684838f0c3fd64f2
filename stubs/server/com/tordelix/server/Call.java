// Part of the stand-in for the app's shop server: one request as the handlers see it.
package com.tordelix.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The parameters, session and user of one request, and helpers to build replies. */
final class Call {
    final String method;
    final String path;
    final Map<String, String> params;
    final String body;
    final Store.Session session;
    final Store store;
    /** "http://host:port" as the app addressed this server; prefix of image and page URLs. */
    final String base;

    Call(String method, String path, Map<String, String> params, String body, Store.Session session,
         Store store, String base) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.body = body;
        this.session = session;
        this.store = store;
        this.base = base;
    }

    String str(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    /** A parameter that must be present and not empty. */
    String need(String key) {
        String v = str(key);
        if (v.isEmpty()) {
            throw new ShopServer.Fail(3, "missing parameter " + key);
        }
        return v;
    }

    int integer(String key, int def) {
        try {
            return Integer.parseInt(str(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    long id(String key) {
        try {
            return Long.parseLong(need(key));
        } catch (NumberFormatException e) {
            throw new ShopServer.Fail(3, "bad parameter " + key);
        }
    }

    double dbl(String key) {
        try {
            return Double.parseDouble(need(key));
        } catch (NumberFormatException e) {
            throw new ShopServer.Fail(3, "bad parameter " + key);
        }
    }

    boolean flag(String key) {
        String v = str(key);
        return v.equals("1") || v.equalsIgnoreCase("true");
    }

    int page() {
        return Math.max(1, integer("page", 1));
    }

    /** The logged-in user, or status 1 (login required). */
    Store.User user() {
        Store.User u = userOrNull();
        if (u == null) {
            throw new ShopServer.Fail(1, "Please log in first");
        }
        return u;
    }

    Store.User userOrNull() {
        return session.uid == null ? null : store.users.get(session.uid);
    }

    String img(String name) {
        return name == null || name.isEmpty() ? "" : base + "/img/" + name + ".png";
    }

    // ---- reply helpers

    /** A map from alternating keys and values; null values are left out. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                map.put((String) kv[i], kv[i + 1]);
            }
        }
        return map;
    }

    /** Page {@code page} (from 1) of {@code all}, 20 a page. */
    static <T> List<T> page(Collection<T> all, int page) {
        List<T> list = new ArrayList<T>(all);
        int from = Math.min(list.size(), (page - 1) * Store.PAGE_SIZE);
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + Store.PAGE_SIZE)));
    }

    static int pageCount(int count) {
        return (count + Store.PAGE_SIZE - 1) / Store.PAGE_SIZE;
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }
}
