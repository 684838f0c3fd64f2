/*
 * Holds the cover, name, date and amount views of one bought-history row.
 */
package com.tordelix.app.views.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class HercoinBoughtHistoriesFragment$HistoryAdapter$ViewHolder
        extends RecyclerView.ViewHolder
{
    TextView amountText;
    ImageView cover;
    TextView dateText;
    TextView nameText;
    
    /**
     * The fields are filled by ButterKnife right here in the constructor, so they are ready before
     * the adapter binds the row.
     */
    public HercoinBoughtHistoriesFragment$HistoryAdapter$ViewHolder(final View view) {
        super(view);
        ButterKnife.inject(this, view);
    }
}
