/*
 * Loads an activity's goods list page by page from FuliApi, always requesting by the activityId
 * given at construction. mergeData folds each page into one accumulated FuliResult, and findGoods
 * and onGoodsClick index into the inherited data field, so positions follow the order in which
 * goods were appended. Header info comes from the first loaded result that carries it and is shown
 * once. Paging stops on an empty page or when currentPage reaches the activity's page count. Each
 * resume posts a sticky browsing event naming this activity id.
 */
package com.tordelix.app.views.goods;

import com.tordelix.app.event.BrowsingEvent;
import com.tordelix.app.event.BrowsingEvent.PageType;
import com.tordelix.app.mvp.BaseGoodsesPresenter;
import com.tordelix.app.net.api.FuliApi;
import com.tordelix.app.net.model.Fuli;
import com.tordelix.app.net.model.FuliResult;
import com.tordelix.app.net.model.Goods;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FuliPresenter extends BaseGoodsesPresenter<FuliPresenter$FuliView, FuliResult> {
    private int activityId;

    private Fuli fuli;

    public FuliPresenter(int activityId) {
        super();
        this.activityId = activityId;
    }

    /**
     * Appends result's goods after those already in fuliResult, which is changed in place and
     * returned; a fresh empty result is made only when fuliResult is null, and then takes result's
     * activity detail. With 10 existing goods and a 5-goods page, the returned array holds 15, old
     * ones first; a null result returns the existing or empty result unchanged.
     */
    public FuliResult mergeData(FuliResult fuliResult, FuliResult result) {
        FuliResult mergedFuli = fuliResult;

        if (mergedFuli == null) {
            mergedFuli = new FuliResult();
            mergedFuli.setGoodses(new Goods[0]);
        }

        if (result != null) {
            if (fuliResult == null) {
                mergedFuli.setActivityDetail(result.getActivityDetail());
            }

            List<Goods> goodsList = new ArrayList<>();
            goodsList.addAll(Arrays.asList(mergedFuli.getGoodses()));
            goodsList.addAll(Arrays.asList(result.getGoodses()));
            mergedFuli.setGoodses(goodsList.toArray(new Goods[goodsList.size()]));
        }

        return mergedFuli;
    }

    @Override
    protected Goods findGoods(int position) {
        Goods goods = null;
        // Negative or out-of-range positions, or data not yet loaded, give null instead of
        // throwing.
        if (data != null && position >= 0 && position < data.getGoodses().length) {
            goods = data.getGoodses()[position];
        }

        return goods;
    }

    @Override
    public void onError(int traceId, String errorMsg) {
        super.onError(traceId, errorMsg);

        // Only errors with trace id -1 replace the screen with a message and the empty state;
        // others are left to the base class.
        if (isViewAttached() && traceId == -1) {
            getView().showMessage(errorMsg);
            getView().showEmptyState();
        }
    }

    public void onDataLoaded(FuliResult data) {
        super.onDataLoaded(data);

        // Only the first loaded page carries the activity info shown in the header
        if (fuli == null && data.getFuli() != null) {
            fuli = data.getFuli();

            if (isViewAttached()) {
                getView().showFuli(fuli);
            }
        }
    }

    public void onGoodsClick(int position) {
        if (data != null && position >= 0 && position < data.getGoodses().length) {
            Goods goods = data.getGoodses()[position];
            if (isViewAttached()) {
                getView().showGoods(goods);
            }
        }
    }

    /**
     * A null or zero-length page counts as the last.
     */
    public boolean checkLastPage(FuliResult result) {
        return result == null || result.getGoodses().length == 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sticky, so a subscriber that registers later still receives the latest page viewed.
        EventBus.getDefault().postSticky(new BrowsingEvent(BrowsingEvent.PageType.ACTIVITY, String.valueOf(activityId)));
    }

    @Override
    protected boolean isLastPage(FuliResult data) {
        // Also stop once the activity's page count has been reached
        return super.isLastPage(data) || currentPage >= data.getActivityDetail().getPageCount();
    }

    @Override
    public void refresh() {
        super.refresh();
        // refresh always restarts from page 1, while endRefresh requests whatever currentPage the
        // base class holds.
        executeRequest(FuliApi.getFuliGoods(activityId, 1, this));
    }

    @Override
    public void endRefresh() {
        super.endRefresh();
        executeRequest(FuliApi.getFuliGoods(activityId, currentPage, this));
    }

    public void refresh2() {
        refresh();
    }
}
