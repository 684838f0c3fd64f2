/*
 * Shows plain size names as selectable buttons for filtering. setSelectedPosition stores one
 * chosen index and redraws, and getView highlights the button at that index. Unlike SizeAdapter it
 * has no stock data, so no button is ever struck through.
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

import java.util.List;

public class SizeFilterAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> sizeNames;
    /**
     * -1 means no filter size is chosen.
     */
    private int selectedPosition = -1;

    public SizeFilterAdapter(Context context, List<String> sizeNames) {
        this.context = context;
        this.sizeNames = sizeNames;
        this.inflater = LayoutInflater.from(context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getSizeName(int position) {
        return sizeNames.get(position);
    }

    /**
     * For example, selecting 2 after 0 redraws the list, so button 0 returns to the plain style
     * and button 2 is highlighted.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sizeNames.size();
    }

    @Override
    public Object getItem(int position) {
        return getSizeName(position);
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
        btn.setText(getSizeName(position));
        if (position == selectedPosition) {
            btn.setBackgroundResource(R.drawable.goods_detail_size_button_selected);
            // Flags are set on every bind because setFlags replaces the whole set, which keeps
            // recycled buttons free of stale paint flags.
            btn.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            btn.setTextColor(context.getResources().getColor(R.color.primary));
        } else {
            btn.setBackgroundResource(R.drawable.goods_detail_size_button_long);
            btn.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            btn.setTextColor(context.getResources().getColor(R.color.text));
        }

        return btn;
    }

}
