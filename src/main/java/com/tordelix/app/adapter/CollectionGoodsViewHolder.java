/*
 * holds the views of one goods grid cell so getView can rebind a recycled cell without looking
 * each view up again.
 */
package com.tordelix.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.widget.StockBadge;

class CollectionGoodsViewHolder {

    ImageView image;
    TextView name;
    TextView price;
    TextView marketPrice;
    TextView discount;
    TextView materialLabel;
    StockBadge stockBadge;
    ImageView soldOutIcon;
    View selectContainer;
    ImageView checkBox;
    TextView startTime;
    TextView vipPrice;
}
