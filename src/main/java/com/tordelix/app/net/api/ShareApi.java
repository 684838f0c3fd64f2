/*
 * Builds the two share requests: one fetches the content to share, and one reports whether a share
 * happened.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.ShareGoodsInfo;

public class ShareApi implements ApiConfig {

    /**
     * The parameter name comes from the share type and the value is contentId, so GOODS with "42"
     * sends goods_id=42 and HOME sends home=contentId.
     */
    public static Request getShareGoods(ShareType shareType, String contentId,
                                        RequestCallback<ShareGoodsInfo> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/share_goods")
                .addParam(shareType.paramKey, contentId)
                .build();
        return new TordelixRequest<ShareGoodsInfo>(Request.Method.POST, url,
                new GsonResultParse<ShareGoodsInfo>(ShareGoodsInfo.class), callback);
    }

    /**
     * The flag is sent as "1" or "0", and the parser is given Integer with the key "add_hercoin",
     * so the callback gets a single number.
     */
    public static Request shareCallback(boolean share, RequestCallback<Integer> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/share_goods_call_back")
                .addParam("share", share ? "1" : "0")
                .build();
        return new TordelixRequest<Integer>(Request.Method.POST, url,
                new GsonResultParse<Integer>(Integer.class, "add_hercoin"), callback);
    }

    public enum ShareType {
        GOODS("goods_id"),
        ACTIVITY("activity_id"),
        HOME("home");

        public static final String HOME_ORDER = "order";
        public static final String HOME_SHOPPING = "shopping";

        /**
         * Used as the query parameter name in getShareGoods, not as its value.
         */
        public final String paramKey;

        private ShareType(String paramKey) {
            this.paramKey = paramKey;
        }
    }
}
