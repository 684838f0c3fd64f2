/*
 * Feeds an expandable list with categories as groups and lays out each group's children two per
 * row. Group rows show an icon, a name, an optional description and an arrow that follows the
 * expansion state. Child cells carry their group index and child array index as view tags. A
 * single shared click listener reads those tags and forwards them to the registered
 * OnItemClickedListener. The caller owns the category list, changes it in place and then calls
 * notifyDataSetChanged.
 */
package com.tordelix.app.views.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.net.model.Category;
import com.tordelix.app.net.model.Category;
import com.tordelix.app.util.ThumbnailImageViewUtils;

import java.util.List;

class SearchOverviewActivity$AgeAdapter extends BaseExpandableListAdapter {
    /**
     * Same list instance the activity fills. It is stored, not copied, so changes appear after
     * notifyDataSetChanged.
     */
    private List<Category> categories;
    private LayoutInflater inflater;
    /**
     * Pixel size read once from a dimension resource in the constructor. It is passed to the
     * thumbnail loader for every group icon.
     */
    private int itemIconSize;
    /**
     * Package-visible so AgeChildCellClickListener can read it. It stays null until
     * setOnItemClickedListener is called, and until then cell clicks are ignored.
     */
    SearchOverviewActivity$AgeAdapter$OnItemClickedListener itemClickedListener;
    /**
     * One listener instance serves every child cell. It tells cells apart only by the tags set in
     * getChildView.
     */
    private View.OnClickListener clickListener = new SearchOverviewActivity.AgeChildCellClickListener(this);

    public SearchOverviewActivity$AgeAdapter(Context context, List<Category> categories) {
        this.categories = categories;
        inflater = LayoutInflater.from(context);
        itemIconSize = context.getResources().getDimensionPixelSize(2131165255);
    }

    /**
     * childPosition here is an index into the group's getChilds() array. A value outside that
     * array throws.
     */
    public Category.ChildCategory getChildCategory(int groupPosition, int childPosition) {
        return (this.categories.get(groupPosition)).getChilds()[childPosition];
    }

    public Category getCategory(int groupPosition) {
        return (Category) this.categories.get(groupPosition);
    }

    public void setOnItemClickedListener(SearchOverviewActivity$AgeAdapter$OnItemClickedListener listener) {
        this.itemClickedListener = listener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildCategory(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Click listeners are attached only when a row is inflated. Recycled rows keep those listeners
     * and just receive new text and tags.
     */
    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SearchOverviewActivity$AgeAdapter$ChildViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(2130903274, parent, false);
            holder = new SearchOverviewActivity$AgeAdapter$ChildViewHolder();
            holder.leftText = ((TextView) convertView.findViewById(2131559096));
            holder.rightText = ((TextView) convertView.findViewById(2131559097));
            holder.leftText.setOnClickListener(this.clickListener);
            holder.rightText.setOnClickListener(this.clickListener);
            convertView.setTag(holder);
        } else {
            holder = (SearchOverviewActivity$AgeAdapter$ChildViewHolder) convertView.getTag();
        }
        // Each row shows two child categories side by side.
        Category.ChildCategory[] childs = getCategory(groupPosition).getChilds();
        // Row r covers children 2r and 2r+1. For example, with 5 children, row 2 shows index 4 on
        // the left; rightIndex 5 is past the end, so the right cell is hidden.
        int leftIndex = childPosition * 2;
        int rightIndex = leftIndex + 1;
        holder.leftText.setText(childs[leftIndex].getName());
        // Tags are rewritten on every bind, because a recycled row may last have shown another
        // group or row.
        holder.leftText.setTag(2131558416, Integer.valueOf(groupPosition));
        holder.leftText.setTag(2131558404, Integer.valueOf(leftIndex));
        // The right cell is tagged even when it will be hidden. INVISIBLE, unlike GONE, keeps the
        // cell's space in the row layout.
        holder.rightText.setTag(2131558416, Integer.valueOf(groupPosition));
        holder.rightText.setTag(2131558404, Integer.valueOf(rightIndex));
        if (rightIndex < childs.length) {
            holder.rightText.setText(childs[rightIndex].getName());
            holder.rightText.setVisibility(View.VISIBLE);
        } else {
            holder.rightText.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Rounds up so an odd child count gets a final half row. For example, 5 children give
        // (5+1)/2 = 3 rows, 4 give 2, and 0 give 0.
        return ((this.categories.get(groupPosition)).getChilds().length + 1) / 2;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getCategory(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Group rows are recycled the same way as child rows, with the holder kept in the view's tag.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SearchOverviewActivity$AgeAdapter$GroupViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(2130903275, parent, false);
            holder = new SearchOverviewActivity$AgeAdapter$GroupViewHolder();
            holder.icon = ((ImageView) convertView.findViewById(2131558565));
            holder.nameText = ((TextView) convertView.findViewById(2131558555));
            holder.descText = ((TextView) convertView.findViewById(2131558969));
            holder.arrowIcon = ((ImageView) convertView.findViewById(2131559098));
            convertView.setTag(holder);
        } else {
            holder = (SearchOverviewActivity$AgeAdapter$GroupViewHolder) convertView.getTag();
        }
        Category category = getCategory(groupPosition);
        // The icon is loaded through ThumbnailImageViewUtils at the size read in the constructor.
        ThumbnailImageViewUtils.displayWithPlaceholder(holder.icon, category.getIcon(), this.itemIconSize, 0, 2130837762, false);
        holder.nameText.setText(category.getName());
        // TextUtils.isEmpty covers both null and empty descriptions. Either one removes the
        // description view with GONE, so it takes no space.
        if (!TextUtils.isEmpty(category.getDesc())) {
            holder.descText.setText(category.getDesc());
            holder.descText.setVisibility(View.VISIBLE);
        } else {
            holder.descText.setVisibility(View.GONE);
        }
        // isExpanded is supplied by the list on each bind. The arrow therefore changes whenever
        // AgeGroupClickListener expands or collapses a group.
        holder.arrowIcon.setImageResource(isExpanded ? 2130837791 : 2130837790);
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
}
