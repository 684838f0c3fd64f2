package com.tordelix.app.views.rebate;

import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;
import com.tordelix.app.widget.LoadListViewProxy;

/**
 * Forwards the proxy's load-more callback to the activity's presenter as loadNextPage; the
 * presenter field is cast to RebatePresenter, so it must hold one.
 */
class RebateLoadMoreListener implements LoadListViewProxy$OnLoadListener {
    private final RebateActivity activity;

    RebateLoadMoreListener(RebateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        ((RebatePresenter) activity.presenter).loadNextPage();
    }
}
