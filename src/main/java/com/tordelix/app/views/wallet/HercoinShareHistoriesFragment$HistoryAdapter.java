/*
 * Adapts a list of share-history entries to a RecyclerView, inflating one row layout per holder
 * and copying each entry's type, date and amount into that row's text views.
 */
package com.tordelix.app.views.wallet;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tordelix.app.net.model.HercoinManager;

import java.util.List;

public class HercoinShareHistoriesFragment$HistoryAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference, not copied: the fragment changes this same list in place and then
     * notifies the adapter, so both must keep pointing at one list.
     */
    private List<HercoinManager.ShareHistory> histories;

    public HercoinShareHistoriesFragment$HistoryAdapter(List<HercoinManager.ShareHistory> histories) {
        this.histories = histories;
    }

    @Override
    public int getItemCount() {
        return this.histories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds every holder through createHolder.
        a((HercoinShareHistoriesFragment$HistoryAdapter$ViewHolder) holder, position);
    }

    public void a(HercoinShareHistoriesFragment$HistoryAdapter$ViewHolder holder, int position) {
        HercoinManager.ShareHistory history = this.histories.get(position);
        holder.typeText.setText(history.getShareType());
        holder.dateText.setText(history.getDate());
        holder.amountText.setText(history.getAmount());
    }

    public HercoinShareHistoriesFragment$HistoryAdapter$ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        return new HercoinShareHistoriesFragment$HistoryAdapter$ViewHolder(LayoutInflater.from(parent.getContext()).inflate(2130903262, parent, false));
    }
}
