/*
 * Loads search results page by page for the result activity and merges each page into one
 * ActivityDetailResult, held in the base presenter's data. Requests go through
 * CategoryApi.searchGoods with the search type, the keyword given at construction and the sort
 * read from the view. refresh asks for page 1 and endRefresh for currentPage. While a request is
 * in flight the view's sort bar is disabled; it is re-enabled on success, and on error only when
 * earlier data exists.
 */
package com.tordelix.app.views.search;

import com.tordelix.app.mvp.BaseGoodsesPresenter;
import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.api.ActivityDetailApi.GoodsSort;
import com.tordelix.app.net.api.CategoryApi;
import com.tordelix.app.net.api.CategoryApi$SearchType;
import com.tordelix.app.net.model.ActivityDetailResult;
import com.tordelix.app.net.model.Goods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchGoodsResultPresenter extends BaseGoodsesPresenter<SearchGoodsResultPresenter.SearchStyleResultView, ActivityDetailResult>{
    private CategoryApi$SearchType searchType;
    private String keyword;

    public SearchGoodsResultPresenter(CategoryApi$SearchType searchType, String keyword) {
        this.searchType = searchType;
        this.keyword = keyword;
    }

    @Override
    protected Goods findGoods(int goodsPosition) {
        return data != null && goodsPosition >= 0 && goodsPosition < data.getGoodses().length ?
        data.getGoodses()[goodsPosition] : null;
    }

    /**
     * The argument is used as an index into the merged goods array; out-of-range values and
     * missing data are ignored, and nothing is shown when the view is detached.
     */
    public void onGoodsClicked(int position) {
        if (data == null || position < 0 || position >= data.getGoodses().length) {
            return;
        }
        Goods goods = data.getGoodses()[position];
        if (isViewAttached()) {
            getView().showGoodsDetail(goods);
        }
    }

    /**
     * The sort argument isn't stored: data is dropped so the next load starts a fresh merge, and
     * refresh reads the sort back from the view.
     */
    public void onSortChanged(GoodsSort sort) {
        data = null;
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        getView().setSortEnabled(false);
        executeRequest(CategoryApi.searchGoods(
                searchType, keyword, 1, getView().initTitleBar(), this));
    }

    // appends the goods of the next page to the current result
    @Override
    public ActivityDetailResult mergeData(ActivityDetailResult curResult, ActivityDetailResult moreResult) {
        // curResult is changed in place when present. Example: 10 existing goods plus a page of 10
        // give one array of 20. With no current result, an empty shell takes the new page's
        // ActivityDetail and goods.
        ActivityDetailResult merged;
        if (curResult == null) {
            merged = new ActivityDetailResult();
            merged.setGoodses(new Goods[0]);
        } else {
            merged = curResult;
        }
        if (moreResult != null) {
            if (curResult == null) {
                merged.setActivityDetail(moreResult.getActivityDetail());
            }
            List<Goods> goodsList = new ArrayList<>();
            goodsList.addAll(Arrays.asList(merged.getGoodses()));
            goodsList.addAll(Arrays.asList(moreResult.getGoodses()));
            merged.setGoodses(goodsList.toArray(new Goods[goodsList.size()]));
        }
        return merged;
    }

    @Override
    public void onDataLoaded(ActivityDetailResult result) {
        super.onDataLoaded(result);
        if (!isViewAttached()) {
            return;
        }
        getView().setSortEnabled(true);
    }

    @Override
    public void onUnknownError() {
        super.onUnknownError();
        // After a sort change data is null, so a failed first load leaves the sort bar disabled.
        if (!isViewAttached() || data == null) {
            return;
        }
        getView().setSortEnabled(true);

    }

    @Override
    public boolean checkLastPage(ActivityDetailResult result) {
        // A missing result or a page with no goods counts as the last one.
        return result == null || result.getGoodses().length == 0;
    }

    @Override
    protected boolean isLastPage(ActivityDetailResult result) {
        // A page is also the last once currentPage reaches the server's page count, for example
        // page 3 of 3.
        return super.isLastPage(result) || currentPage >= result.getActivityDetail().getPageCount();
    }

    @Override
    public void endRefresh() {
        super.endRefresh();
        getView().setSortEnabled(false);
        executeRequest(CategoryApi.searchGoods(
                searchType, keyword, currentPage, getView().initTitleBar(), this));
    }

    @Override
    public void onError(int errorCode, String errorDesc) {
        super.onError(errorCode, errorDesc);
        if (!isViewAttached() || data == null) {
            return;
        }
        getView().setSortEnabled(true);
    }

    public interface SearchStyleResultView extends MvpLceLoadView<ActivityDetailResult> {
        void showGoodsDetail(Goods goods);
        void setSortEnabled(boolean enable);
        GoodsSort initTitleBar();
    }
}
