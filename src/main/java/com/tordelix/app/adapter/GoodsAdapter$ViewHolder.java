/*
 * Holds the views of one goods grid cell, found once at inflation and kept as the cell's tag so
 * reused cells skip lookups.
 */
package com.tordelix.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.widget.StockBadge;

class GoodsAdapter$ViewHolder
{

    ImageView thumbnail;
    TextView nameView;
    TextView priceView;
    TextView marketPriceView;
    TextView salePriceView;
    TextView materialView;
    TextView sizeView;
    ImageView statusIcon;
    TextView vipPriceView;
    StockBadge stockBadge;
}
