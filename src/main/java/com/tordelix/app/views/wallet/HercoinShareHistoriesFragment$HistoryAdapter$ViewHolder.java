/*
 * Holds the three text views of one share-history row, filled by ButterKnife in the constructor so
 * the adapter can set text without further view lookups.
 */
package com.tordelix.app.views.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class HercoinShareHistoriesFragment$HistoryAdapter$ViewHolder extends RecyclerView.ViewHolder {
    // Bound by HercoinShareHistoriesFragment$HistoryAdapter$ViewHolder$$ViewInjector
    TextView amountText;
    TextView dateText;
    TextView typeText;

    public HercoinShareHistoriesFragment$HistoryAdapter$ViewHolder(View view) {
        super(view);
        ButterKnife.inject(this, view);
    }
}
