/*
 * Holds the views of one order row, found once at inflation and kept as the row's tag so recycled
 * rows skip lookups.
 */
package com.tordelix.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class OrderListAdapter$ViewHolder
{

    View card;
    ImageView image;
    TextView title;
    TextView status;
    TextView orderNo;
    TextView createTime;
    TextView signTime;
    View signTimeRow;
    TextView totalPay;
    TextView countdown;
    View buttonBar;
    View returnButton;
    View payButton;
    View repayButton;
}
