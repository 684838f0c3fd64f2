/*
 * feeds an animated expandable list in which each Question is a group and its reply is that
 * group's single child. Group rows show the question with a 1-based number and an arrow that
 * follows the expansion state, and child rows show the reply. Both kinds of row are inflated anew
 * on every call and the recycled view is ignored, so groupLayoutId must contain support_question
 * and group_indicator.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.SupportInfo.Question;
import com.tordelix.app.widget.AnimatedExpandableListView.AnimatedExpandableListAdapter;

import java.util.List;

public class ConsultExapndableAdapter extends AnimatedExpandableListAdapter {

    private Context context;
    private List<Question> questions;
    /**
     * layout used for group rows, chosen by the caller; the child row layout is fixed.
     */
    private int groupLayoutId;

    public ConsultExapndableAdapter(Context context, int groupLayoutId, List<Question> questions) {
        this.context = context;
        this.groupLayoutId = groupLayoutId;
        this.questions = questions;
    }

    // every question has exactly one reply as its child
    @Override
    public int getRealChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.layout_consult_children, parent, false);
        TextView textView = (TextView) linearLayout.findViewById(R.id.support_question_reply);
        textView.setText(getReply2(groupPosition, childPosition));
        return linearLayout;
    }

    /**
     * childPosition is unused because each group has only its one reply.
     */
    public String getReply2(int groupPosition, int childPosition) {
        return questions.get(groupPosition).getReply();
    }

    public String getQuestion2(int groupPOsition) {
        return questions.get(groupPOsition).getQuestion();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getReply2(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // ids are positions, so with one child per group every child id is 0.
        return childPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getQuestion2(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        View layout = LayoutInflater.from(context).inflate(groupLayoutId , parent,
                false);
        TextView questionText = (TextView) layout.findViewById(R.id.support_question);
        ImageView dropdownIndicator = (ImageView) layout
                .findViewById(R.id.group_indicator);
        // numbering starts at one, so position 0 with question "Q" reads "1.Q".
        questionText.setText((groupPosition + 1) + "." + getQuestion2(groupPosition));
        // a down arrow marks an expanded group and a right arrow a collapsed one.
        if (isExpanded) {
            dropdownIndicator.setImageResource(R.drawable.dropdown_down);
        } else {
            dropdownIndicator.setImageResource(R.drawable.dropdown_right);
        }
        return layout;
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
