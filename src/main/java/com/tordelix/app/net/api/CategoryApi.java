/*
 * Builds requests for browsing goods by style, category or keyword, for hot keyword lists, and for
 * loading category data. Every method puts its parameters on a UrlBuilder and wraps the URL in a
 * TordelixRequest with a GsonResultParse. List endpoints pass an array type together with the
 * reply key to read from, such as "style", "keywords", "category" or "result".
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.ActivityDetailResult;
import com.tordelix.app.net.model.Category;
import com.tordelix.app.net.model.CategoryActivitiesResult;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.GoodsStyle;
import com.tordelix.app.net.model.SearchCategory;
import com.tordelix.app.net.model.SearchGoodsResult;

public class CategoryApi implements ApiConfig {
    /**
     * Every sort and filter field is sent on each call, so the sort argument must be non-null.
     */
    public static Request searchGoods(CategoryApi$SearchType type, String id, int page, ActivityDetailApi.GoodsSort sort, RequestCallback<ActivityDetailResult> cb) {
        UrlBuilder builder = new UrlBuilder("http://api.store.example/api/get_search_goods")
                .addParam("type", type.paramValue).addParam("id", id).addParam("page", String.valueOf(page));
        // stock is "1" or "0", and the three sort fields send their enum's paramValue.
        builder.addParam("stock", sort.filterHasStock ? "1" : "0");
        builder.addParam("hot", sort.hotSort.paramValue);
        builder.addParam("price", sort.priceSort.paramValue);
        builder.addParam("discount", sort.discountSort.paramValue);
        // selected sizes, joined by '$'
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < sort.filterSizes.size(); i++) {
            marks.append(sort.filterSizes.get(i));
            // No separator follows the last size, so S, M, L becomes S$M$L. An empty size list
            // sends mark with no text.
            if (i < sort.filterSizes.size() - 1) {
                marks.append("$");
            }
        }
        builder.addParam("mark", marks.toString());
        String url = builder.build();
        return new TordelixRequest<>(Request.Method.POST, url, new GsonResultParse<>(ActivityDetailResult.class), cb);
    }

    public static Request getStyles(RequestCallback<GoodsStyle[]> cb) {
        String url = new UrlBuilder("http://api.store.example/api/get_style/").build();
        // The style list is read from the "style" key of the reply.
        return new TordelixRequest<>(Request.Method.POST, url, new GsonResultParse<>(GoodsStyle[].class, "style"), cb);
    }

    public static Request searchCategoryActivities(Category.ChildCategory category, int page, RequestCallback<CategoryActivitiesResult> cb) {
        UrlBuilder ub = new UrlBuilder("http://api.store.example/api/search_category/")
                .addParam("category", category.getCategory())
                .addParam("page", String.valueOf(page));
        // Age range, sex and leimu_name are optional and left out when null. category and page are
        // always sent.
        if (category.getStartAge() != null) {
            ub.addParam("start_age", String.valueOf(category.getStartAge()));
        }
        if (category.getEndAge() != null) {
            ub.addParam("end_age", String.valueOf(category.getEndAge()));
        }
        if (category.getSex() != null) {
            ub.addParam("sex", String.valueOf(category.getSex()));
        }
        if (category.getLeimuName() != null) {
            ub.addParam("leimu_name", String.valueOf(category.getLeimuName()));
        }
        String url = ub.build();
        return new TordelixRequest<>(Request.Method.POST, url,
                new GsonResultParse<>(CategoryActivitiesResult.class), cb);
    }

    public static Request searchGoodsByKeyword(String keyword, int page, RequestCallback<SearchGoodsResult> cb) {
        // This endpoint uses the short keys n for the keyword and p for the page.
        String url = new UrlBuilder("http://api.store.example/api/search/")
                .addParam("n", keyword)
                .addParam("p", String.valueOf(page))
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new GsonResultParse<>(SearchGoodsResult.class), cb);
    }

    public static Request getHotKeywords(boolean positionBased, RequestCallback<String[]> cb) {
        // The flag is sent as the words true or false, not as 1 or 0 like the other boolean
        // parameters in these classes.
        String url = new UrlBuilder("http://api.store.example/api/get_hot_keyword/")
                .addParam("click", positionBased ? "true" : "false")
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new GsonResultParse<>(String[].class, "keywords"), cb);
    }

    public static Request getCategories(RequestCallback<GoodsCategory[]> cb) {
        String url = new UrlBuilder("http://api.store.example/api/get_category/").build();
        // Both this call and getSpecificCategories read the "category" key, but they map it to
        // different element types.
        return new TordelixRequest<>(Request.Method.POST, url, new GsonResultParse<>(GoodsCategory[].class, "category"), cb);
    }

    public static Request getSpecificCategories(RequestCallback<SearchCategory[]> cb) {
        String url = new UrlBuilder("http://api.store.example/api/get_specific_category/").build();
        return new TordelixRequest<>(Request.Method.POST, url, new GsonResultParse<>(SearchCategory[].class, "category"), cb);
    }

    public static Request getClassifies(RequestCallback<Category[]> cb) {
        String url = new UrlBuilder("http://api.store.example/api/get_classify/").build();
        // The classify list is read from the "result" key.
        return new TordelixRequest<>(Request.Method.POST, url, new GsonResultParse<>(Category[].class, "result"), cb);
    }
}
