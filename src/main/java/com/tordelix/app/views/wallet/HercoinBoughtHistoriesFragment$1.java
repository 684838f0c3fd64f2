package com.tordelix.app.views.wallet;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;

class HercoinBoughtHistoriesFragment$1
        extends RecyclerView.OnScrollListener
{
    final HercoinBoughtHistoriesFragment fragment;
    
    HercoinBoughtHistoriesFragment$1(final HercoinBoughtHistoriesFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onScrolled(final RecyclerView recyclerView, final int n, final int n2) {
        super.onScrolled(recyclerView, n, n2);
        // Passes g(), the inclusive span h() - g() + 1 (3 and 7 give 5), and u() to the button's
        // onScroll.
        final int g = this.fragment.layoutManager.findFirstVisibleItemPosition();
        this.fragment.toTopButton.onScroll(this.fragment.recyclerView, g, this.fragment.layoutManager.findLastVisibleItemPosition() - g + 1, this.fragment.layoutManager.getItemCount());
    }
}
