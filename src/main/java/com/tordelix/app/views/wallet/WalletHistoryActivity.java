/*
 * Shows wallet history entries in a RecyclerView, with an empty-state view and a scroll-to-top
 * button. onCreate binds the views, lays the empty view over the list's parent and attaches an
 * adapter backed by the histories list. showData receives the entries loaded by the presenter from
 * createPresenter and refreshes that same list. A scroll listener reports the visible range to the
 * button, and a click on the button calls scrollToTop.
 */
package com.tordelix.app.views.wallet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.model.WalletHistory;
import com.tordelix.app.widget.DividerItemDecoration;
import com.tordelix.app.widget.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WalletHistoryActivity extends MvpLceActivity<WalletHistory[], MvpLceView<WalletHistory[]>, WalletHistoryPresenter> implements MvpLceView<WalletHistory[]> {

    /**
     * Set by the view injector during ButterKnife.inject. It is package-private so the injector
     * and the scroll listener can reach it.
     */
    RecyclerView walletList;

    FloatingActionButton toTopButton;

    LinearLayoutManager layoutManager;
    private List<WalletHistory> histories;
    private WalletHistoryActivity$WalletAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet_history);
        // This must run after setContentView, since it looks up views in the inflated layout, and
        // before walletList is used below.
        ButterKnife.inject(this);
        setTitle(R.string.wallet_history);
        setTitleBadge(R.drawable.ic_back, 2130837566);

        histories = new ArrayList<>();

        // The empty view is inflated against the list's parent for its layout params. It is then
        // added to that parent at full size and stays hidden until showData finds no entries.
        emptyView = getLayoutInflater().inflate(R.layout.empty, (ViewGroup) walletList.getParent(), false);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) walletList.getParent()).addView(emptyView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        layoutManager = new LinearLayoutManager(this);
        walletList.setLayoutManager(layoutManager);
        walletList.addItemDecoration(new DividerItemDecoration(this, 1));
        // The adapter keeps this exact list, so later updates must change its contents rather than
        // reassign histories.
        adapter = new WalletHistoryActivity$WalletAdapter(histories);
        walletList.setAdapter(adapter);

        toTopButton.setFirstShowPosition(10);
        walletList.setOnScrollListener(new ToTopScrollListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onTitleBackClick() {
        super.onBackPressed();
    }

    @Override
    protected WalletHistoryPresenter createPresenter() {
        return new WalletHistoryPresenter();
    }

    @Override
    public void showData(WalletHistory[] walletHistories) {
        // An empty array, for example, shows the empty view while the list is cleared to zero
        // rows.
        emptyView.setVisibility(walletHistories.length > 0 ? View.GONE : View.VISIBLE);
        // Clearing and refilling in place keeps the adapter's reference valid.
        // notifyDataSetChanged then redraws every row.
        histories.clear();
        histories.addAll(Arrays.asList(walletHistories));
        adapter.notifyDataSetChanged();
    }

    public void scrollToTop() {
        walletList.smoothScrollToPosition(0);
    }

    private static class ToTopScrollListener extends RecyclerView.OnScrollListener {
        final WalletHistoryActivity activity;

        ToTopScrollListener(WalletHistoryActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstVisiblePosition = activity.layoutManager.findFirstVisibleItemPosition();
            // Counts the items from the first to the last visible one, inclusive. For example,
            // positions 3 to 9 give 7.
            int visibleCount = activity.layoutManager.findLastVisibleItemPosition() - firstVisiblePosition + 1;
            activity.toTopButton.onScroll(activity.walletList, firstVisiblePosition, visibleCount, activity.layoutManager.getItemCount());
        }
    }
}
