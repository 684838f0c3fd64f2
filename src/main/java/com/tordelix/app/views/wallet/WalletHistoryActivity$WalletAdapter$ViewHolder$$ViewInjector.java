/*
 * Fills the four text fields of a wallet history row holder from its item view, and reset clears
 * them again. Every lookup is required, so a row layout that lacks any of the four ids makes
 * inject fail instead of leaving a field null.
 */
package com.tordelix.app.views.wallet;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.R;

public class WalletHistoryActivity$WalletAdapter$ViewHolder$$ViewInjector<T extends WalletHistoryActivity$WalletAdapter$ViewHolder> implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, T holder, Object source) {
        holder.caseText = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_id, "field 'tvCase'"), R.id.item_id, "field 'tvCase'"));
        holder.timeText = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.time, "field 'tvTime'"), R.id.time, "field 'tvTime'"));
        holder.balanceText = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.balance, "field 'tvBalance'"), R.id.balance, "field 'tvBalance'"));
        // R.id.price maps to useMoneyText, which the adapter fills with the signed amount.
        holder.useMoneyText = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.price, "field 'tvUseMoney'"), R.id.price, "field 'tvUseMoney'"));
    }

    public void reset(T holder) {
        holder.caseText = null;
        holder.timeText = null;
        holder.balanceText = null;
        holder.useMoneyText = null;
    }
}
