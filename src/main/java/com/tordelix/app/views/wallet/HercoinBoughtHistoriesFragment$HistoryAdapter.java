/*
 * Adapts a list of HercoinManager.BoughtHistory items to RecyclerView rows: onCreateViewHolder
 * inflates one row layout per holder, and onBindViewHolder fills it from the item at that
 * position. The list is kept by reference, so the owner changes its contents and notifies the
 * adapter instead of handing over a new list.
 */
package com.tordelix.app.views.wallet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tordelix.app.net.model.HercoinManager;
import com.tordelix.app.util.ThumbnailImageViewUtils;

import java.util.List;

public class HercoinBoughtHistoriesFragment$HistoryAdapter extends RecyclerView.Adapter
{
    private List<HercoinManager.BoughtHistory> histories;
    /**
     * Pixel size read once from a dimension resource at construction and used for every thumbnail
     * load.
     */
    private int thumbnailSize;
    
    public HercoinBoughtHistoriesFragment$HistoryAdapter(final Context context, final List<HercoinManager.BoughtHistory> histories) {
        this.histories = histories;
        this.thumbnailSize = context.getResources().getDimensionPixelSize(2131165281);
    }
    
    /**
     * Loads the cover thumbnail at thumbnailSize and copies name, date and amount into the
     * holder's text views; n must be within the current list size.
     */
    public void bindHistory(final HercoinBoughtHistoriesFragment$HistoryAdapter$ViewHolder viewHolder, final int n) {
        final HercoinManager.BoughtHistory history = this.histories.get(n);
        ThumbnailImageViewUtils.loadThumbnail(viewHolder.cover, history.getImage(), this.thumbnailSize, 0, 2130837762, false);
        viewHolder.nameText.setText(history.getName());
        viewHolder.dateText.setText(history.getDate());
        viewHolder.amountText.setText(history.getAmount());
    }
    
    /**
     * The view type n is not used, so every row shares one layout, inflated without attaching to
     * the parent as RecyclerView requires.
     */
    public HercoinBoughtHistoriesFragment$HistoryAdapter$ViewHolder createHistoryViewHolder(final ViewGroup viewGroup, final int n) {
        return new HercoinBoughtHistoriesFragment$HistoryAdapter$ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2130903261, viewGroup, false));
    }
    
    @Override
    public int getItemCount() {
        return this.histories.size();
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        return this.createHistoryViewHolder(viewGroup, n);
    }

    /**
     * The adapter is declared with the raw holder type, so the holder is cast here; it comes from
     * onCreateViewHolder above.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
        this.bindHistory((HercoinBoughtHistoriesFragment$HistoryAdapter$ViewHolder) viewHolder, n);
    }
}
