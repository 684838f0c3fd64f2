/*
 * Builds the two activity-listing requests: one page of a category's activity products, and one
 * page of today's recommended activities for a source. Both send the page number as text and
 * return a TordelixRequest without sending it.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.CustomResult.CategoryTab;
import com.tordelix.app.net.model.Product;
import com.tordelix.app.net.model.TodayActivityResult;

public class ActivityApi implements ApiConfig {

    /**
     * 获取分类专题
     * @param categoryTab 分类Tab
     * @param page 当前页数
     * @param callback 回调
     */
    public static Request getCategoryActivity(CategoryTab categoryTab
            , int page, RequestCallback<Product[]> callback) {
        // The category is read from the tab, so a null categoryTab throws here. page is sent as
        // decimal text, so 2 becomes "2".
        String url = new UrlBuilder("http://api.shop.example/api/get_category_activity")
                .addParam("category", categoryTab.getCategory())
                .addParam("page", String.valueOf(page))
                .build();
        // Products are read as an array under the key "list".
        return new TordelixRequest<>(Request.Method.POST, url
                , new GsonResultParse<>(Product[].class, "list"), callback);
    }

    /**
     * 获取今日推荐
     * @param source 来源
     * @param page 当前页数
     * @param callback 回调
     */
    public static Request getActivity(String source, int page
            , RequestCallback<TodayActivityResult> callback) {
        // Unlike getCategoryActivity, TodayActivityResult is parsed with no key.
        String url = new UrlBuilder("http://api.shop.example/api/get_activity")
                .addParam("page", String.valueOf(page))
                .addParam("source", source)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url
                , new GsonResultParse<>(TodayActivityResult.class), callback);
    }

}
