/*
 * Feeds wallet history entries to a RecyclerView, one row per entry. createHolder inflates the row
 * layout and wraps it in a holder whose text views are already bound. bindHolder copies the type,
 * time, signed amount and balance of the entry at a position into those views. The list is shared
 * with the activity, which refills it in place and then notifies this adapter, so only the
 * constructor assigns it.
 */
package com.tordelix.app.views.wallet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordelix.app.R;
import com.tordelix.app.net.model.WalletHistory;
import com.tordelix.app.util.PriceUtils;

import java.util.List;

public class WalletHistoryActivity$WalletAdapter extends RecyclerView.Adapter {

    private List<WalletHistory> histories;

    public WalletHistoryActivity$WalletAdapter(List<WalletHistory> histories) {
        this.histories = histories;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
         // The cast holds because onCreateViewHolder only returns this holder type.
         bindHolder((WalletHistoryActivity$WalletAdapter$ViewHolder) viewHolder, i);
    }

    public void bindHolder(WalletHistoryActivity$WalletAdapter$ViewHolder viewHolder, int position) {
        final WalletHistory history = histories.get(position);

        viewHolder.caseText.setText(history.getDetailType());
        viewHolder.timeText.setText(history.getCreatedTime());

        String amount = history.getAmount();
        viewHolder.useMoneyText.setText(amount);

        Context context = viewHolder.itemView.getContext();

        // Amounts with a leading "+" are shown in a different color
        if (amount.startsWith("+")) {
            viewHolder.useMoneyText.setTextColor(context.getResources().getColor(R.color.success_btn_color));
        } else {
            // Both branches set a color, so a recycled holder does not keep the color of its
            // previous entry. For example, "-5.00" lands here.
            viewHolder.useMoneyText.setTextColor(context.getResources().getColor(R.color.primary_btn_color));
        }

        viewHolder.balanceText.setText(PriceUtils.formatPrice(history.getCurBalance()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public WalletHistoryActivity$WalletAdapter$ViewHolder createHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Passing false attaches nothing here: the parent only supplies layout params, and
        // RecyclerView adds the row itself.
        final View convertView = inflater.inflate(R.layout.item_wallet_history, viewGroup, false);

        return new WalletHistoryActivity$WalletAdapter$ViewHolder(convertView);
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }
}
