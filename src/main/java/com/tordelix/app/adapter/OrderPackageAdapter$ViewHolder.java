/*
 * Holds the row views that OrderPackageAdapter looks up once per inflated row, so a recycled row
 * reuses them instead of searching the layout again on every bind.
 */
package com.tordelix.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.widget.IndicatorProgress;

class OrderPackageAdapter$ViewHolder {

    View itemView;
    TextView titleText;
    View progressContainer;
    IndicatorProgress deliveryProgress;

    ImageView goodsImage;
    TextView goodsName;
    TextView goodsMark;
    TextView goodsCount;
    TextView goodsPrice;

    View buttonBar;
    View cancelGoodsButton;
    View cancelReturnButton;
    View returnButton;
    View returnInfoButton;
    View deliverButton;
    View confirmButton;

}
