/*
 * Shows a product's sizes as selectable buttons, marking the one at selectedPosition and striking
 * through any size that is out of stock. setSelectedPosition stores the choice and asks the list
 * to redraw, and getView then styles each button from its size's stock and the stored selection.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.GoodsDetail;

import java.util.List;

public class SizeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<GoodsDetail.Size> sizes;
    /**
     * -1 means no size is selected, and it matches no position.
     */
    private int selectedPosition = -1;

    public SizeAdapter(Context context, List<GoodsDetail.Size> sizes) {
        this.context = context;
        this.sizes = sizes;
        this.inflater = LayoutInflater.from(context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public GoodsDetail.Size getSize(int position) {
        return sizes.get(position);
    }

    /**
     * Redraws every button, so the old selection loses its highlight and the new one gains it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sizes.size();
    }

    @Override
    public Object getItem(int position) {
        return getSize(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView btn;

        // 首次创建
        if (convertView == null) {
            btn = (TextView) inflater.inflate(R.layout.goods_detail_size_button, parent, false);
        } else {
            btn = (TextView) convertView;
        }

        // 初始化字母和尺码列表
        GoodsDetail.Size size = getSize(position);
        btn.setText(size.getMark());
        // Stock is checked before selection, so a selected size with stock 0 still draws as
        // struck-through and not as selected.
        if (size.getStock() > 0) {
            if (position == selectedPosition) {
                btn.setBackgroundResource(R.drawable.goods_detail_size_button_selected);
                // setFlags replaces the whole flag set. Setting it on every branch clears a
                // strike-through left on a recycled button.
                btn.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                btn.setTextColor(context.getResources().getColor(R.color.primary));
            } else {
                btn.setBackgroundResource(R.drawable.goods_detail_size_button_long);
                btn.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                btn.setTextColor(context.getResources().getColor(R.color.text));
            }
        } else {
            btn.setBackgroundResource(R.drawable.goods_detail_size_button_short);
            btn.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            btn.setTextColor(context.getResources().getColor(R.color.text));
        }

        return btn;
    }

}
