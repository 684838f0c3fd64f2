/*
 * Shows the bought-coin history as a scrolling list with an empty-state page and a scroll-to-top
 * button. onCreate creates the list and adapter, onViewCreated binds the views and attaches the
 * adapter, and showHistories, called by HercoinManagerActivity, replaces the list contents, so it
 * needs both earlier steps done. A scroll listener reports the visible range to the button after
 * each scroll.
 */
package com.tordelix.app.views.wallet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.net.model.HercoinManager;
import com.tordelix.app.views.BaseFragment;
import com.tordelix.app.widget.DividerItemDecoration;
import com.tordelix.app.widget.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HercoinBoughtHistoriesFragment extends BaseFragment{

    /**
     * The same list instance the adapter reads; only its contents are ever replaced.
     */
    private List<HercoinManager.BoughtHistory> histories;
    private HercoinBoughtHistoriesFragment$HistoryAdapter adapter;
    private View emptyView;

    /**
     * Called by the injected to-top button's click listener; smooth-scrolls to the first row.
     */
    public void scrollToTop() {recyclerView.smoothScrollToPosition(0);}

    RecyclerView recyclerView;
    FloatingActionButton toTopButton;

    LinearLayoutManager layoutManager;

    /**
     * An empty array shows the empty page over the list and a non-empty one hides it; the list is
     * then cleared and refilled in place, and the adapter redraws every row.
     */
    public void showHistories(HercoinManager.BoughtHistory[] histories) {
        emptyView.setVisibility(histories.length > 0 ? View.GONE : View.VISIBLE);

        this.histories.clear();
        this.histories.addAll(Arrays.asList(histories));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance, so the data survives if the view is destroyed and
        // recreated.
        histories = new ArrayList<>();
        adapter = new HercoinBoughtHistoriesFragment$HistoryAdapter(getActivity().getApplicationContext(), histories);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hercoin_bought_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.inject(this, view);

        // The empty page is inflated against the list's parent for its layout params but attached
        // separately below, filling that parent; it starts hidden until showHistories decides.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.commom_empty_page, (ViewGroup) recyclerView.getParent(), false);
        emptyView.setVisibility(View.GONE);

        ((ViewGroup) recyclerView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Kept in a field because ToTopScrollListener reads visible positions from it.
        this.layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        recyclerView.setAdapter(adapter);

        toTopButton.setFirstShowPosition(8);
        recyclerView.setOnScrollListener(new ToTopScrollListener(this));
    }

    private static class ToTopScrollListener
            extends RecyclerView.OnScrollListener
    {
        final HercoinBoughtHistoriesFragment fragment;
    
        ToTopScrollListener(final HercoinBoughtHistoriesFragment fragment) {
            this.fragment = fragment;
        }
    
        @Override
        public void onScrolled(final RecyclerView recyclerView, final int n, final int n2) {
            super.onScrolled(recyclerView, n, n2);
            // Passes the first visible position, the visible count and the total count; with rows
            // 3 to 10 visible, the count is 10 - 3 + 1 = 8.
            final int g = this.fragment.layoutManager.findFirstVisibleItemPosition();
            this.fragment.toTopButton.onScroll(this.fragment.recyclerView, g, this.fragment.layoutManager.findLastVisibleItemPosition() - g + 1, this.fragment.layoutManager.getItemCount());
        }
    }
}
