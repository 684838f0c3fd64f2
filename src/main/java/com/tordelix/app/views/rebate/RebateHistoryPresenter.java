/*
 * Loads the rebate history in pages for the history screen, using the paging flow of
 * MvpLceLoadPresenter. The first page comes from refresh and each later page from endRefresh. This
 * class supplies the requests, joins page arrays through mergeData, and treats an empty page as
 * the end.
 */
package com.tordelix.app.views.rebate;

import com.tordelix.app.mvp.MvpLceLoadPresenter;
import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.api.RebateApi;
import com.tordelix.app.net.model.RebateHistoryDetail;

import java.util.Arrays;
import java.util.List;

public class RebateHistoryPresenter extends MvpLceLoadPresenter<MvpLceLoadView<RebateHistoryDetail[]>, RebateHistoryDetail[]> {
    protected boolean isEmpty(RebateHistoryDetail[] data) {
        return data == null || data.length == 0;
    }

    @Override
    protected RebateHistoryDetail[] mergeData(RebateHistoryDetail[] refreshedData, RebateHistoryDetail[] paginationData) {
        List<RebateHistoryDetail> list = new java.util.ArrayList<>();
        if(refreshedData != null) {
            list.addAll(Arrays.asList(refreshedData));
        }
        if(paginationData != null) {
            list.addAll(Arrays.asList(paginationData));
        }
        return list.toArray(new RebateHistoryDetail[list.size()]);
    }

    @Override
    protected boolean checkLastPage(RebateHistoryDetail[] pagedData) {
        // Only a null or empty page marks the end, so a page with fewer items than usual still
        // allows another load.
        return isEmpty((RebateHistoryDetail[]) pagedData);
    }

    @Override
    public void refresh() {
        super.refresh();
        executeRequest(RebateApi.getRebateHistoryDetail(1, this));
    }

    @Override
    public void endRefresh() {
        super.endRefresh();
        // Requests the page number kept by the base class in currentPage, after super.endRefresh
        // has run.
        executeRequest(RebateApi.getRebateHistoryDetail(currentPage, this));
    }
}
