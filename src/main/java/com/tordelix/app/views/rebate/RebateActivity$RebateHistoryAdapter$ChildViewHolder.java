/*
 * Caches the views of one rebate history row so a recycled row skips findViewById.
 */
package com.tordelix.app.views.rebate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class RebateActivity$RebateHistoryAdapter$ChildViewHolder {
    ImageView image;
    TextView balanceView;
    TextView amountView;
    TextView ratioView;
    View dividerView;
}
