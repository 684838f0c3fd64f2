/*
 * Feeds an expandable list of goods categories grouped under titles. Each group is a map whose
 * "title" entry is a String and whose "list" entry is a List of JHGoodsCategory. The getters cast
 * these entries directly, so a missing key or a wrong type fails at the cast or with a null
 * dereference. Child rows reuse views through the ButterKnife-bound holder, while group headers
 * are inflated anew on every call.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.net.model.JHGoodsCategory;
import com.tordelix.app.util.ThumbnailImageViewUtils;

import java.util.List;
import java.util.Map;

public class JHGoodsCategoryAdapter extends BaseExpandableListAdapter {
    private List<Map<String, Object>> mGroups;
    /**
     * Banner pixel size, read from resources the first time a child row is inflated and reused for
     * every later row.
     */
    private int mBannerSize;

    public JHGoodsCategoryAdapter(List<Map<String, Object>> mGroups) {
        super();
        this.mGroups = mGroups;
    }

    public JHGoodsCategory getCategory(int groupPosition, int childPosition) {
        return (JHGoodsCategory) ((List<?>) mGroups.get(groupPosition).get("list")).get(childPosition);
    }

    public String getGroupTitle(int groupPosition) {
        return (String) mGroups.get(groupPosition).get("title");
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getCategory(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.simple_item_jh_goods_category, parent, false);
            holder = new ViewHolder();
            ButterKnife.inject(holder, convertView);
            convertView.setTag(holder);
            // Read here because the context comes from the parent; a recycled row can only exist
            // after this branch has run once, so the size is already set whenever the else path is
            // taken.
            mBannerSize = context.getResources().getDimensionPixelSize(
                    R.dimen.jh_goods_gategory_banner_size);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JHGoodsCategory category = getCategory(groupPosition, childPosition);
        ThumbnailImageViewUtils.loadThumbnail(holder.cover, category.getBanner(),
                mBannerSize, 0);
        holder.name.setText(category.getName());
        holder.num.setText(context.getString(R.string.jh_banner_goods_num,
                category.getGoodsNum()));
        // A null time becomes an empty string so a reused row does not keep the previous
        // category's time.
        holder.time.setText(category.getTime() != null ? category.getTime()
                : "");
        // INVISIBLE rather than GONE hides the last child's divider while keeping its space in the
        // layout.
        holder.divider.setVisibility(isLastChild ? View.INVISIBLE
                : View.VISIBLE);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((List<?>) mGroups.get(groupPosition).get("list")).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupTitle(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String title = getGroupTitle(groupPosition);
        // convertView is ignored and a fresh header is inflated on each call, so header views are
        // never reused.
        convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.simple_item_jh_goods_group_category, parent, false);
        TextView text = (TextView) convertView.findViewById(R.id.tvGroupTitle);
        text.setText(title);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public static final class ViewHolder {
        TextView name;
        TextView num;
        TextView time;
        View divider;
        ImageView cover;
    }
}
