/*
 * Shows the rebate history as an expandable list with one header per calendar month and the
 * entries of that month beneath it. In onCreate the activity builds the list, an overlay empty
 * view, a LoadListViewProxy and the adapter. The activity and the adapter share one groups list.
 * RebateHistoryPresenter delivers merged arrays through showData, and renderHistory rebuilds the
 * groups from them. Scrolling near the end makes the proxy call onLoadMore, which asks the
 * presenter for the next page; enableLoadMore and showNoMore switch the proxy's footer state.
 */
package com.tordelix.app.views.rebate;

import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.RebateHistoryDetail;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.widget.LoadListViewProxy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 返利记录列表
 */
public class RebateHistoryActivity extends MvpLceActivity<RebateHistoryDetail[], MvpLceLoadView<RebateHistoryDetail[]>, RebateHistoryPresenter> implements MvpLceLoadView<RebateHistoryDetail[]> {

    private ExpandableListView expandList;
    private RebateHistoryDetailAdapter adapter;
    /**
     * Each entry is a map holding a "date" header String and a "list" of RebateHistoryDetail. The
     * adapter reads this same list object, so it is changed in place and never replaced.
     */
    private List<Map<String, Object>> groups;
    private LoadListViewProxy loadProxy;
    /**
     * Overlay added next to the list in its parent; renderHistory shows it only when the delivered
     * array is empty.
     */
    private View emptyView;

    /**
     * Both year and month must match, so the same month in two different years counts as a
     * different month.
     */
    private static boolean isSameMonth(Calendar c1, Calendar c2) {
        return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) && (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH));
    }

    private void bindListeners() {
        expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the list skips its default collapse and
                // the groups that renderHistory expanded stay open.
                return true;
            }
        });
        // When the proxy reaches the load point, the presenter's endRefresh requests whatever page
        // the base class holds in currentPage.
        loadProxy.setLoadListener(new LoadListViewProxy$OnLoadListener() {
            @Override
            public void onLoadMore() {
                ((RebateHistoryPresenter) presenter).endRefresh();
            }
        });
    }

    @Override
    public void showData(RebateHistoryDetail[] data) {
        renderHistory((RebateHistoryDetail[]) data);
    }

    public void renderHistory(RebateHistoryDetail[] data) {
        // The presenter passes the full merged array each time, so this check covers all data
        // loaded so far, not only the last page.
        if(data.length > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Everything is rebuilt from the full array on every call, which keeps a merged array from
        // doubling the groups it already built.
        groups.clear();

        Calendar current;
        Calendar next = null;

        for (RebateHistoryDetail detail : data) {
            // The pattern is fixed, so a time string in any other layout fails parsing and its
            // entry is dropped.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            try {
                // On a ParseException the catch block only logs. The entry is skipped and next
                // keeps the last parsed date, so later entries still compare against it.
                Date d = df.parse(detail.getTime());
                current = Calendar.getInstance();
                current.setTime(d);
                // A new group starts only when the month differs from the entry just before it.
                // This assumes the input is ordered by time: months A, A, B, A yield three groups
                // (A with two entries, B, then A again).
                if (next == null || !isSameMonth(current, next)) {
                    // month changes
                    Map<String, Object> group = new HashMap<>();
                    String date;
                    // The comparison uses the device clock, so only the group for the current
                    // month gets the fixed label instead of a formatted date.
                    if (isSameMonth(current, Calendar.getInstance())) {
                        // current month
                        date = getString(R.string.rebate_current_month);
                    } else {
                        // The header pattern comes from a string resource, so the header wording
                        // can change by locale.
                        SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.rebate_history_group_date));
                        date = formatter.format(current.getTime());
                    }

                    List<RebateHistoryDetail> children = new ArrayList<>();
                    children.add(detail);

                    group.put("date", date);
                    group.put("list", children);

                    groups.add(group);
                } else {
                    // month not changes
                    Map<String, Object> group = groups.get(groups.size() - 1);
                    List<RebateHistoryDetail> children = (List<RebateHistoryDetail>) group.get("list");
                    children.add(detail);
                }
                next = current;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Groups are expanded after all of them are built. getGroupCount reads the shared list
        // directly, so it already returns the new count here.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandList.expandGroup(i);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected RebateHistoryPresenter createPresenter() {
        return createHistoryPresenter();
    }

    @Override
    public void enableLoadMore() {
        loadProxy.showIdle();
    }

    @Override
    public void showNoMore() {
        loadProxy.showEnd();
    }

    protected RebateHistoryPresenter createHistoryPresenter() {
        return new RebateHistoryPresenter();
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rebate_history);

        setTitle(R.string.rebate_history_title);
        setTitleBadge(R.drawable.rebate_rule_icon, R.drawable.title_bar_background);

        expandList = (ExpandableListView) findViewById(R.id.list_view);

        // Inflating with the parent supplies the layout params for the root, and attachToRoot
        // false lets addView below attach the view with its own match-parent params. The list's
        // parent must therefore be a ViewGroup.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, (ViewGroup) expandList.getParent(), false);
        ((ImageView) emptyView.findViewById(R.id.image)).setImageResource(R.drawable.ic_empty_rebate_view);
        ((TextView) emptyView.findViewById(R.id.tips_1)).setText(R.string.no_rebate_history_tips);
        // The second tip line is hidden, so the empty state shows the image and one tip.
        emptyView.findViewById(R.id.tips_2).setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // 添加空视图
        ((ViewGroup) expandList.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadProxy = new LoadListViewProxy(expandList);
        // The proxy wraps the list and is the source of the onLoadMore calls bound in
        // bindListeners.
        loadProxy.setThreshold(5);

        // The groups list must exist before the adapter is built, because the adapter keeps this
        // reference for its whole life.
        groups = new ArrayList<>();
        adapter = new RebateHistoryDetailAdapter(getContext(), groups);

        expandList.setAdapter(adapter);

        bindListeners();
    }

    /**
     * Adapts the shared groups list. Each group maps to one header row, and each
     * RebateHistoryDetail in the group's "list" maps to one child row.
     */
    public static class RebateHistoryDetailAdapter extends BaseExpandableListAdapter {
        private List<Map<String, Object>> groups;
        private Context context;

        public RebateHistoryDetailAdapter(Context context, List<Map<String, Object>> groups) {
            this.context = context;
            this.groups = groups;
        }

        public RebateHistoryDetail getDetail(int groupPos, int childPos) {
            // This unchecked cast relies on renderHistory always storing a List of
            // RebateHistoryDetail under "list".
            List<RebateHistoryDetail> l = (List<RebateHistoryDetail>) groups.get(groupPos).get("list");
            return l.get(childPos);
        }

        public Map<String, Object> getGroupData(int groupPos) {
            return groups.get(groupPos);
        }

        @Override
        public Object getChild(int groupPos, int childPos) {
            return getDetail(groupPos, childPos);
        }

        @Override
        public long getChildId(int groupPos, int childPos) {
            // The position is used as the id. With hasStableIds false, ids are not expected to
            // follow an entry across data changes.
            return childPos;
        }

        @Override
        public View getChildView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            // A newly inflated row stores its subviews in a holder tag. Recycled rows reuse that
            // tag and skip the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rebate_history_child_item, parent, false);
                holder = new ChildViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_rebate_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_rebate_time);
                holder.balanceView = (TextView) convertView.findViewById(R.id.tv_rebate_balance);
                holder.amountView = (TextView) convertView.findViewById(R.id.tv_rebate_amount);
                holder.dividerView = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            RebateHistoryDetail d = getDetail(groupPos, childPos);

            holder.nameView.setText(d.getName());
            holder.timeView.setText(d.getTime());
            holder.balanceView.setText(context.getString(R.string.rebate_balance, PriceUtils.formatPrice(d.getBalance())));
            String amountPrice = PriceUtils.formatPrice(d.getAmount());
            // Only a positive amount gets a "+" prefix and the tertiary colour. Zero and negative
            // amounts show formatPrice's own text in the rebate colour: 5 shows as "+" followed by
            // formatPrice(5), and -5 shows formatPrice(-5) alone.
            if (d.getAmount() > 0) {
                holder.amountView.setText("+" + amountPrice);
                holder.amountView.setTextColor(context.getResources().getColor(R.color.tertiary_text_default));
            } else {
                holder.amountView.setText(amountPrice);
                holder.amountView.setTextColor(context.getResources().getColor(R.color.rebate_amount_default));
            }

            // Set on every bind because rows are recycled, so the last child of each group has no
            // divider under it.
            holder.dividerView.setVisibility(isLastChild ? View.GONE : View.VISIBLE);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPos) {
            List<RebateHistoryDetail> l = (List<RebateHistoryDetail>) groups.get(groupPos).get("list");
            return l.size();
        }

        @Override
        public Object getGroup(int groupPos) {
            return getGroupData(groupPos);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPos) {
            return groupPos;
        }

        @Override
        public View getGroupView(int groupPos, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rebate_history_group_item, parent, false);
                holder = new GroupViewHolder();
                holder.container = (LinearLayout) convertView.findViewById(R.id.rebate_history_group_item_layout);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_rebate_time);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) holder.container.getLayoutParams());
            // Both branches assign the margin because a recycled header may have come from a
            // different position. The first group sits flush at the top, and each later one gets
            // 15dp (30px at density 2.0).
            if (groupPos == 0) {
                params.topMargin = 0;
            } else {
                params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
            }

            // The params are assigned again so the changed margin triggers a new layout.
            holder.container.setLayoutParams(params);

            String date = (String) getGroupData(groupPos).get("date");
            holder.dateView.setText(date);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPos, int childPos) {
            return true;
        }

        static class GroupViewHolder {
            LinearLayout container;
            TextView dateView;
        }

        static class ChildViewHolder {
            TextView timeView;
            TextView balanceView;
            TextView amountView;
            TextView nameView;
            View dividerView;
        }
    }
}
