/*
 * shows a package's tracking entries as a vertical timeline. Row 0 is drawn in the highlight color
 * and the other rows in grey. Each row's timeline background depends on whether it is the only,
 * first, last or a middle entry, and the divider under the last row is hidden. Each of these
 * properties is set in both branches because recycled views keep their earlier values.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.PackageDelivery.DeliveryInfo;

import java.util.List;

public class DeliveryInfoAdapter extends BaseAdapter {

    private Context context;
    private List<DeliveryInfo> deliveryInfos;

    private LayoutInflater inflater;

    public DeliveryInfoAdapter(Context context,
            List<DeliveryInfo> deliveryInfos) {
        super();
        this.context = context;
        this.deliveryInfos = deliveryInfos;
        this.inflater = LayoutInflater.from(this.context);
    }

    public DeliveryInfo getInfo(int position) {
        return deliveryInfos.get(position);
    }

    @Override
    public int getCount() {
        return deliveryInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return getInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeliveryInfoViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_delivery_info_item,
                    parent, false);
            holder = new DeliveryInfoViewHolder();
            holder.timeline = convertView.findViewById(R.id.timeline);
            holder.msgText = (TextView) convertView.findViewById(R.id.msg);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (DeliveryInfoViewHolder) convertView.getTag();
        }

        DeliveryInfo deliveryInfo = getInfo(position);
        holder.msgText.setText(deliveryInfo.getMsg());
        holder.timeText.setText(deliveryInfo.getTime());

        // both texts get the highlight color only in the first row; every other row gets grey.
        if (position == 0) {
            holder.msgText.setTextColor(context.getResources().getColor(
                    R.color.share_m));
            holder.timeText.setTextColor(context.getResources().getColor(
                    R.color.share_m));
        } else {
            holder.msgText.setTextColor(context.getResources().getColor(
                    R.color.share_greyx1));
            holder.timeText.setTextColor(context.getResources().getColor(
                    R.color.share_greyx1));
        }

        // with three entries, rows 0, 1 and 2 get dot_line, dot_line_2 and dot_line_down; a single
        // entry gets dot_line_top alone.
        if (position == 0) {
            if (getCount() == 1) {
                holder.timeline.setBackgroundResource(R.drawable.dot_line_top);
            } else {
                holder.timeline.setBackgroundResource(R.drawable.dot_line);
            }
        } else if (position == getCount() - 1) {
            holder.timeline.setBackgroundResource(R.drawable.dot_line_down);
        } else {
            holder.timeline.setBackgroundResource(R.drawable.dot_line_2);
        }

        // INVISIBLE keeps the divider's space, so the last row has the same height as the others.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
