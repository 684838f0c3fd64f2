/*
 * Holds the four text views of one wallet history row. The constructor passes the inflated row to
 * ButterKnife.inject, which fills the fields, so they are set before the adapter binds any data.
 */
package com.tordelix.app.views.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class WalletHistoryActivity$WalletAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public TextView caseText;

    public TextView timeText;

    public TextView balanceText;

    public TextView useMoneyText;

    public WalletHistoryActivity$WalletAdapter$ViewHolder(View view) {
        super(view);
        ButterKnife.inject(this, view);
    }
}
