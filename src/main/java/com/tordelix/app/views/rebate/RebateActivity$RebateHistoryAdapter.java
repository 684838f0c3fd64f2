/*
 * Feeds an expandable list from a list of month groups. Each group is a map: its "list" entry
 * holds that month's RebateHistory rows, and its "date", "total" and "expect" entries fill the
 * group header. The list reference is kept, not copied, so the owner can change it in place and
 * then call notifyDataSetChanged. Group and child views are inflated once, cached in view holders
 * through setTag, and refilled on every bind.
 */
package com.tordelix.app.views.rebate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.RebateHistory;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class RebateActivity$RebateHistoryAdapter extends BaseExpandableListAdapter {

    private List<Map<String, Object>> groups;
    private int thumbnailSize;

    public RebateActivity$RebateHistoryAdapter(Context context, List<Map<String, Object>> groups) {
        this.groups = groups;
        // Read once so that every row's avatar is loaded at the same pixel size.
        this.thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.cart_item_thumbnail);
    }

    /**
     * Throws if the group has no "list" entry holding RebateHistory items, or if either position
     * is out of range; getChild and getChildView both go through here.
     */
    public RebateHistory getHistory(int groupPosition, int position) {
        Map<String, Object> group = groups.get(groupPosition);
        List<RebateHistory> list = (List<RebateHistory>) group.get("list");

        return list.get(position);
    }

    public Map<String, Object> getGroupData(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int position) {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getHistory(groupPosition, childPosition);
    }

    /**
     * Positions serve as ids, so an id names a slot in the list, not a particular history entry.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RebateActivity$RebateHistoryAdapter$ChildViewHolder viewHolder;

        // A null convertView means there is no row to recycle; otherwise the holder stored in its
        // tag by an earlier call is reused, so rows built here must never carry another tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_rebate_history, parent, false);
            viewHolder = new RebateActivity$RebateHistoryAdapter$ChildViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.balanceView = (TextView) convertView.findViewById(R.id.tv_balance);
            viewHolder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);
            viewHolder.ratioView = (TextView) convertView.findViewById(R.id.tv_ratio);
            viewHolder.dividerView = convertView.findViewById(R.id.v_divider);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RebateActivity$RebateHistoryAdapter$ChildViewHolder) convertView.getTag();
        }

        RebateHistory history = getHistory(groupPosition, childPosition);

        ThumbnailImageViewUtils.loadThumbnail(viewHolder.image, history.getImage(), thumbnailSize, 0, R.drawable.avatar_default, false);

        viewHolder.balanceView.setText(PriceUtils.formatPrice(history.getBalance()));
        viewHolder.amountView.setText(PriceUtils.formatPrice(history.getAmount()));
        // The ratio is a fraction scaled to a whole percent with the decimals cut off, not
        // rounded: 0.125 becomes 12.5, then 12%.
        viewHolder.ratioView.setText((int) (history.getRatio() * 100) + "%");

        // Hides the divider under the last row of each month, so no line is drawn before the next
        // header.
        viewHolder.dividerView.setVisibility(isLastChild ? View.GONE : View.VISIBLE);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Map<String, Object> group = groups.get(groupPosition);
        // Same lookup as getHistory; a group without a "list" entry throws here.
        List<RebateHistory> list = (List<RebateHistory>) group.get("list");
        return list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupData(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        RebateActivity$RebateHistoryAdapter$GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_group_rebate_history, parent, false);
            viewHolder = new RebateActivity$RebateHistoryAdapter$GroupViewHolder();
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_group_title);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_group_amount);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RebateActivity$RebateHistoryAdapter$GroupViewHolder) convertView.getTag();
        }
        Map<String, Object> group = getGroupData(groupPosition);
        String date = (String) group.get("date");
        BigDecimal total = (BigDecimal) group.get("total");
        // Unboxing throws if the group lacks an "expect" entry, so every group map must carry all
        // four keys.
        boolean expect = (Boolean) group.get("expect");

        viewHolder.dateView.setText(date);
        // expect picks rebate_status_processing over rebate_status_extracted, and the month's
        // BigDecimal total goes through doubleValue and formatPrice to become the format argument.
        viewHolder.statusView.setText(parent.getContext().getString(expect ? R.string.rebate_status_processing : R.string.rebate_status_extracted, PriceUtils.formatPrice(total.doubleValue())));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


}
