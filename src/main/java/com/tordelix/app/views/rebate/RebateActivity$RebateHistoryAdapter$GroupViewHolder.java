/*
 * Caches a month header row's title and total text views.
 */
package com.tordelix.app.views.rebate;

import android.widget.TextView;

class RebateActivity$RebateHistoryAdapter$GroupViewHolder {
    TextView dateView;
    TextView statusView;
}
