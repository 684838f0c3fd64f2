/*
 * Routes mobile-site URLs to in-app screens. Each constant pairs an anchored regex with a
 * UrlMapIntent builder: getParams turns the capturing groups into a String array, and the builder
 * turns that array into an Intent. createMapIntent walks the constants in declaration order, so
 * that order decides which mapping wins, and a builder that returns null hands the URL on to later
 * constants. createIntent and isPattern act on one chosen constant.
 */
package com.tordelix.app.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum UrlMap {

    /**
     * Matches the site root, with or without a trailing slash, optionally followed by one of six
     * section names; /sales/ gives params {"sales"} and the bare root gives {null}.
     */
    HOME(Pattern.compile("^https?://m\\.shopapp\\.example(?:/(crazy|beauty|lastday|ladys|children|sales))?/?$"),
            new HomeTabIntent()),
    SHOPPING(Pattern.compile("^https?://m\\.shopapp\\.example/hs/?$"), new ShoppingTabIntent()),
    /**
     * LOGIN and CART accept a query string without capturing it, so their builders get an empty
     * array.
     */
    LOGIN(Pattern.compile("^https?://m\\.shopapp\\.example/login/?(?:\\?\\S*)?$"), new LoginIntent()),
    CART(Pattern.compile("^https?://m\\.shopapp\\.example/cart/?(?:\\?\\S*)?$"), new CartIntent()),
    GOLD_CART(Pattern.compile("^https?://m\\.shopapp\\.example/gold_card/buy/?$"), new GoldCartIntent()),
    FULI(Pattern.compile("^https?://m\\.shopapp\\.example/fuli/(\\d+)/?$"), new FuliIntent()),
    ACTIVITY_DETAIL(Pattern.compile("^https?://m\\.shopapp\\.example/show/(\\d+)/?$"), new ActivityDetailIntent()),
    /**
     * Only the second number is captured: /detail/12/345 gives params {"345"}.
     */
    GOODS_DETAIL(Pattern.compile("^https?://m\\.shopapp\\.example/detail/\\d+/(\\d+)/?$"), new GoodsDetailIntent()),
    USER(Pattern.compile("^https?://m\\.shopapp\\.example/user/?$"), new PersonalTabIntent()),
    WALLET(Pattern.compile("^https?://m\\.shopapp\\.example/wallet/?$"), new WalletIntent()),
    WALLET_HISTORY(Pattern.compile("^https?://m\\.shopapp\\.example/wallet_detail/?$"), new WalletHistoryIntent()),
    SHARE(Pattern.compile("^https?://m\\.shopapp\\.example/share/?$"), new InviteIntent()),
    SIGN(Pattern.compile("^https?://m\\.shopapp\\.example/qiandao/?$"), new SignIntent()),
    /**
     * These patterns need order_no as the only query parameter and all digits; any extra parameter
     * makes the match fail.
     */
    SUBMIT_PAYMENT(Pattern.compile("^https?://m\\.shopapp\\.example/submit_payment/?\\?order_no=(\\d+)$"),
            new SubmitPaymentIntent()),
    ORDER_RESULT(Pattern.compile("^https?://m\\.shopapp\\.example/purchase_success/?\\?order_no=(\\d+)$"),
            new OrderResultIntent()),
    GOLD_ORDER_RESULT(
            Pattern.compile("^https?://m\\.shopapp\\.example/goldcard_purchase_success/?\\?order_no=(\\d+)$"),
            new GoldOrderResultIntent()),
    /**
     * The lazy group still reaches the end because of $, so /user_order_list_unpay/ captures
     * "unpay" without the slash; URLs that belong to RETURN_ORDER_LIST also match here and rely on
     * OrderListIntent returning null.
     */
    ORDER_LIST(Pattern.compile("^https?://m\\.shopapp\\.example/user_order_list_(\\S+?)/?$"), new OrderListIntent()),
    RETURN_ORDER_LIST(Pattern.compile("^https?://m\\.shopapp\\.example/user_order_list_return/?\\?filter_flag=(\\S+)$"),
            new ReturnOrderListIntent()),
    ORDER_DETAIL(Pattern.compile("^https?://m\\.shopapp\\.example/user_order_new_detail/?\\?order_no=(\\d+)$"),
            new OrderDetailIntent()),
    /**
     * Captures the whole query string for OrderDeliverIntent to parse by name.
     */
    ORDER_DELIVER(Pattern.compile("^https?://m\\.shopapp\\.example/user_order_wuliu/?\\?(\\S+)$"),
            new OrderDeliverIntent());

    private final Pattern pattern;
    /**
     * Receives the captured groups; it may return null to decline a match.
     */
    private final UrlMapIntent urlMapIntent;

    UrlMap(Pattern pattern, UrlMapIntent urlMapIntent) {
        this.pattern = pattern;
        this.urlMapIntent = urlMapIntent;
    }

    // The first mapping whose pattern matches and whose builder yields an intent wins.
    public static Intent createMapIntent(Context context, String url) {
        for (UrlMap urlMap : values()) {
            String[] params = urlMap.getParams(url);
            // Null means an empty URL or no match; a pattern without groups gives an empty array,
            // not null, so its builder still runs.
            if (params != null) {
                Intent intent = urlMap.urlMapIntent.buildIntent(context, params);
                if (intent != null)
                    return intent;
            }
        }
        // Reached when no pattern matched or every matching builder returned null.
        return null;
    }

    /**
     * An empty or null URL counts as no match and never reaches the regex.
     */
    private static boolean isPatternMatcher(Pattern pattern, String url) {
        return !TextUtils.isEmpty(url) && pattern.matcher(url).find();
    }

    /**
     * Does not check for a match: on a non-matching URL params is null, so builders that read
     * params[0] throw NullPointerException while parameterless ones still return an intent;
     * confirm the URL with isPattern first.
     */
    public Intent createIntent(Context context, String url) {
        String[] params = getParams(url);
        return urlMapIntent.buildIntent(context, params);
    }

    /**
     * Returns null for an empty URL or no match; otherwise there is one slot per capturing group,
     * and an optional group that took no part gives null.
     */
    public String[] getParams(String url) {
        String[] params = null;
        if (!TextUtils.isEmpty(url)) {
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                // group(0) is the whole match, so slot i holds group i + 1; FULI on /fuli/42 has
                // groupCount 1 and gives {"42"}.
                params = new String[matcher.groupCount()];
                for (int i = 0; i < params.length; i++)
                    params[i] = matcher.group(i + 1);
            }
        }
        return params;
    }

    /**
     * Every pattern is anchored with ^ and $, so find() here only succeeds on a match of the whole
     * URL.
     */
    public boolean isPattern(String url) {
        return isPatternMatcher(pattern, url);
    }

}
