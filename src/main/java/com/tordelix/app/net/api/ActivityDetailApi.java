/*
 * Requests the goods of one activity, filtered and sorted by a GoodsSort, and a page of hs goods.
 * getActivityGoods turns each GoodsSort field into its own parameter: stock as "1" or "0", the
 * three sorts through Sort.paramValue, and the chosen sizes joined with "$". GoodsSort is a plain
 * mutable holder, and the caller must fill all of its fields before the call.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.ActivityDetailResult;
import com.tordelix.app.net.model.Goods;

import java.util.List;

public class ActivityDetailApi implements ApiConfig {

    /**
     * 获取专题商品详情
     * @param id 专题ID
     * @param page 当前页数
     * @param goodsSort 商品排序
     * @param callback 回调
     */
    public static Request getActivityGoods(int id, int page, GoodsSort goodsSort
            , RequestCallback<ActivityDetailResult> callback) {
        UrlBuilder builder = new UrlBuilder("http://api.shop.example/api/get_activity_goods")
                .addParam("id", String.valueOf(id))
                .addParam("page", String.valueOf(page));

        // Every GoodsSort field is read with no null check, so hotSort, priceSort, discountSort
        // and filterSizes must all be set, or a NullPointerException is thrown. stock is "1" only
        // when filterHasStock is true.
        builder.addParam("stock", goodsSort.filterHasStock ? "1" : "0");
        builder.addParam("hot", goodsSort.hotSort.paramValue);
        builder.addParam("price", goodsSort.priceSort.paramValue);
        builder.addParam("discount", goodsSort.discountSort.paramValue);

        StringBuilder sizeBuilder = new StringBuilder();

        // Sizes are joined with "$" only between items: ["S","M","L"] becomes "S$M$L", and an
        // empty list sends mark as "".
        for (int i = 0; i < goodsSort.filterSizes.size(); i++) {
            sizeBuilder.append(goodsSort.filterSizes.get(i));
            if (i < goodsSort.filterSizes.size() - 1) {
                sizeBuilder.append("$");
            }
        }

        builder.addParam("mark", sizeBuilder.toString());

        String url = builder.build();
        // The whole reply is parsed into ActivityDetailResult with no key.
        return new TordelixRequest<>(Request.Method.POST, url
                , new GsonResultParse<>(ActivityDetailResult.class), callback);
    }

    /**
     * 获取 hs 商品列表
     * @param page 当前页数
     * @param callback 回调
     */
    public static Request getHsGoods(int page, RequestCallback<Goods[]> callback) {
        String url = new UrlBuilder("http://api.shop.example/api/hs/")
                .addParam("page", String.valueOf(page))
                .build();
        // Goods are read as an array under the key "goods".
        return new TordelixRequest<>(Request.Method.POST, url
                , new GsonResultParse<>(Goods[].class, "goods"), callback);
    }

    /**
     * Filter and sort state for getActivityGoods. Its fields have no defaults, so a new instance
     * has null sorts, a null size list and filterHasStock false.
     */
    public static class GoodsSort {
        public boolean filterHasStock;
        public Sort hotSort;
        public Sort priceSort;
        public Sort discountSort;
        public List<String> filterSizes;

        @Override
        public String toString() {
            return "GoodsSort{" +
                    "filterHasStock=" + filterHasStock +
                    ", hotSort=" + hotSort +
                    ", priceSort=" + priceSort +
                    ", discoutSort=" + discountSort +
                    ", filterSizes=" + filterSizes +
                    '}';
        }

        /**
         * Each sort is sent as its paramValue: NONE "0", DESC "-1", ASC "1". Hot, price and
         * discount each hold their own Sort, so they can be set independently.
         */
        public enum Sort {
            NONE("0"), DESC("-1"), ASC("1");
            public final String paramValue;
            Sort(String paramValue) {
                this.paramValue = paramValue;
            }
        }
    }
}
