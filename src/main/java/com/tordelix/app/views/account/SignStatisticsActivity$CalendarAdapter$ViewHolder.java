/*
 * Caches one calendar cell's three child views; it is stored as the cell's tag so recycled cells
 * skip findViewById.
 */
package com.tordelix.app.views.account;

import android.widget.ImageView;
import android.widget.TextView;

class SignStatisticsActivity$CalendarAdapter$ViewHolder {
    TextView coinText;
    ImageView coinIcon;
    TextView dayText;
}
