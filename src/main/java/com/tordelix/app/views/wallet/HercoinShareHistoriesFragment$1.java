package com.tordelix.app.views.wallet;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;

/**
 * Called on every scroll to pass the list's current position state to the to-top button.
 */
class HercoinShareHistoriesFragment$1 extends RecyclerView.OnScrollListener {
    final HercoinShareHistoriesFragment fragment;

    HercoinShareHistoriesFragment$1(HercoinShareHistoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstVisible = fragment.layoutManager.findFirstVisibleItemPosition();
        // The third argument is an inclusive span, 1 + (h - g). For example, g of 3 and h of 12
        // give 10.
        fragment.toTopButton.onScroll(fragment.listView, firstVisible, 1 + (fragment.layoutManager.findLastVisibleItemPosition() - firstVisible), fragment.layoutManager.getItemCount());
    }
}
