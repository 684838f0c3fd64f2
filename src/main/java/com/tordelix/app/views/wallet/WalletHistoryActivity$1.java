package com.tordelix.app.views.wallet;

import android.support.v7.widget.RecyclerView;

/**
 * On every scroll, passes the current position data to the to-top button.
 */
class WalletHistoryActivity$1 extends RecyclerView.OnScrollListener {
    final WalletHistoryActivity activity;

    WalletHistoryActivity$1(WalletHistoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstVisiblePosition = activity.layoutManager.findFirstVisibleItemPosition();
        // This is an inclusive count: with 3 first and 7 from h(), that is 7 - 3 + 1 = 5.
        int visibleCount = activity.layoutManager.findLastVisibleItemPosition() - firstVisiblePosition + 1;
        activity.toTopButton.onScroll(activity.walletList, firstVisiblePosition, visibleCount, activity.layoutManager.getItemCount());
    }
}
