/*
 * holds the timeline, message, time and divider views of one row.
 */
package com.tordelix.app.adapter;

import android.view.View;
import android.widget.TextView;

class DeliveryInfoViewHolder {

    View timeline;
    TextView msgText;
    TextView timeText;
    View divider;
}
