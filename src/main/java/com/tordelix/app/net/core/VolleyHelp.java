package com.tordelix.app.net.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.tordelix.app.DeviceConstant;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.dao.ServerAddressDAO;
import com.tordelix.app.dao.model.ServerAddress;
import com.tordelix.app.net.model.Token;

import java.util.regex.Pattern;

/**
 * Owns the app's Volley request queue, the secure token used to sign requests, and the developer
 * server address that request hosts are rewritten to.
 */
public class VolleyHelp {

    /**
     * Shared by many requests: no retries and no backoff, so the policy keeps no state that
     * matters between requests. The timeout is the read timeout of net.Http.
     */
    public static final RetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(20000, 0, 0f);
    public static final RetryPolicy RETRY_POLICY = defaultRetryPolicy;

    private static final String TOKEN_PREFERENCES = "secure_token";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_EXPIRE = "expire";
    private static final String KEY_EXPIRED_TIME_MILLIS = "expired_time_millis";

    /** Hosts served by the api1 host:port of a developer server. */
    private static final Pattern API_HOSTS =
            Pattern.compile("^https?://(?:api\\.shop\\.example|api\\.store\\.example|api\\.goods\\.example)(?=[/?]|$)");
    /** Hosts served by the api2 (web) host:port of a developer server. */
    private static final Pattern WEB_HOSTS =
            Pattern.compile("^https?://(?:m\\.shop\\.example|m\\.store\\.example)(?=[/?]|$)");

    private static VolleyHelp instance;
    private static volatile Token token;
    private static volatile ServerAddress serverAddress;

    private final RequestQueue requestQueue;

    private VolleyHelp(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * The first call creates the queue and loads the saved token.
     */
    public static synchronized VolleyHelp getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyHelp(context.getApplicationContext());
            token = loadToken(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addRequest(Request<T> request) {
        requestQueue.add(request);
    }

    public <T> void addRequestWithTag(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }

    public void cancelRequestsByTag(Object tag) {
        requestQueue.cancelAll(tag);
    }

    public static Token getToken() {
        return token;
    }

    public static void setToken(Token newToken) {
        token = newToken;
    }

    public static boolean isTokenExpired() {
        Token current = token;
        return current == null || System.currentTimeMillis() >= current.getExpiredTimeMillis();
    }

    public static void saveToken(Context context, Token token) {
        context.getSharedPreferences(TOKEN_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_TOKEN, token.getToken())
                .putInt(KEY_EXPIRE, token.getExpire())
                .putLong(KEY_EXPIRED_TIME_MILLIS, token.getExpiredTimeMillis())
                .apply();
    }

    private static Token loadToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TOKEN_PREFERENCES, Context.MODE_PRIVATE);
        if (!preferences.contains(KEY_TOKEN)) {
            return null;
        }
        Token saved = new Token();
        saved.setToken(preferences.getString(KEY_TOKEN, null));
        saved.setExpire(preferences.getInt(KEY_EXPIRE, 0));
        saved.setExpiredTimeMillis(preferences.getLong(KEY_EXPIRED_TIME_MILLIS, 0L));
        return saved;
    }

    /**
     * Reads the selected developer server again; call it after the selection changes.
     */
    public static void reloadServerAddress(Context context) {
        serverAddress = new ServerAddressDAO(context).getSelectedAddress();
    }

    /**
     * While DeviceConstant.useCustomServer is set, points the app's API hosts at the selected
     * server's api1 host:port and its web hosts at api2 host:port, over http.
     */
    public static String rewriteHost(String url) {
        if (!DeviceConstant.useCustomServer) {
            return url;
        }
        if (serverAddress == null) {
            reloadServerAddress(TordeLixApplication.getInstance());
        }
        ServerAddress address = serverAddress;
        if (API_HOSTS.matcher(url).find()) {
            return API_HOSTS.matcher(url).replaceFirst("http://" + address.getAddress() + ":" + address.getPort());
        }
        if (WEB_HOSTS.matcher(url).find()) {
            return WEB_HOSTS.matcher(url).replaceFirst("http://" + address.getDescription() + ":" + address.getWeight());
        }
        return url;
    }
}
