/*
 * Shows a scrollable list of share-history entries with an empty-state view and a to-top button.
 * onCreate builds the backing list and adapter once, onViewCreated binds the views and attaches
 * the adapter, and showHistories replaces the list contents and toggles the empty view, so it
 * needs both of those to have run first. A scroll listener forwards the visible range to the
 * to-top button on each scroll.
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

public class HercoinShareHistoriesFragment extends BaseFragment {

    // Bound by HercoinShareHistoriesFragment$$ViewInjector
    RecyclerView listView;

    FloatingActionButton toTopButton;

    LinearLayoutManager layoutManager;

    private View emptyView;

    /**
     * Shared with the adapter; after onCreate it is only cleared and refilled, never reassigned.
     */
    private List<HercoinManager.ShareHistory> histories;
    private HercoinShareHistoriesFragment$HistoryAdapter adapter;

    public void scrollToTop() {
        listView.smoothScrollToPosition(0);
    }

    public void showHistories(HercoinManager.ShareHistory[] histories) {
        // An empty array shows the empty view: 0 entries gives VISIBLE, 3 entries gives GONE. The
        // array must be non-null.
        emptyView.setVisibility(histories.length > 0 ? View.GONE : View.VISIBLE);
        this.histories.clear();
        this.histories.addAll(Arrays.asList(histories));
        // A full notify is used because the whole contents were replaced in place.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        histories = new ArrayList<>();
        adapter = new HercoinShareHistoriesFragment$HistoryAdapter(histories);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hercoin_share_histories, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        // Inflated against the list's parent so its layout params resolve, then added to that same
        // parent to cover the list, hidden until showHistories receives no entries.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.hercoin_share_history_empty_view, ((ViewGroup) listView.getParent()), false);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        listView.setAdapter(adapter);
        toTopButton.setFirstShowPosition(10);
        listView.setOnScrollListener(new ToTopScrollListener(this));
    }

    private static class ToTopScrollListener extends RecyclerView.OnScrollListener {
        final HercoinShareHistoriesFragment fragment;

        ToTopScrollListener(HercoinShareHistoriesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstVisible = fragment.layoutManager.findFirstVisibleItemPosition();
            // The visible count is last minus first plus one: first 4 and last 9 give 6 visible
            // rows.
            fragment.toTopButton.onScroll(fragment.listView, firstVisible, 1 + (fragment.layoutManager.findLastVisibleItemPosition() - firstVisible), fragment.layoutManager.getItemCount());
        }
    }
}
