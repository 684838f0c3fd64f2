/*
 * Gives the interest grid one text cell per string and tracks which positions are selected.
 * toggleSelection adds or removes a position and asks the grid to redraw. getView then paints
 * selected cells with a highlight background and text color, and other cells with a drawable from
 * itemBackgrounds. The activity reads the selected set to build its save request, so positions
 * must index the same list passed in here.
 */
package com.tordelix.app.views.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InterestLeadActivity$InterestAdapter extends BaseAdapter {
    /**
     * Unselected cells pick a background by position modulo the array length. With a single entry,
     * every unselected cell gets the same drawable.
     */
    private static final int[] itemBackgrounds = {2130837603};
    private Context context;
    private List<String> items;
    private LayoutInflater inflater;
    /**
     * Holds list positions, not strings. getSelectedPositions hands out this live set, so callers
     * see later toggles.
     */
    private Set<Integer> selectedPositions = new HashSet<Integer>();

    public InterestLeadActivity$InterestAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public String getItemText(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    public Set<Integer> getSelectedPositions() {
        return this.selectedPositions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Reuses a recycled cell when the grid passes one back. Both branches of the selection
        // check set the background and the text color, so a reused cell never keeps another
        // position's look.
        if (convertView == null) {
            textView = (TextView) this.inflater.inflate(2130903183, parent, false);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(getItemText(position));
        if (this.selectedPositions.contains(position)) {
            textView.setBackgroundResource(2130837606);
            textView.setTextColor(this.context.getResources().getColor(2131492937));
        } else {
            textView.setBackgroundResource(itemBackgrounds[position % itemBackgrounds.length]);
            textView.setTextColor(this.context.getResources().getColor(2131492979));
        }
        return textView;
    }

    /**
     * For example, toggling position 3 twice leaves it unselected. notifyDataSetChanged makes the
     * grid call getView again and repaint.
     */
    public void toggleSelection(int position) {
        if (this.selectedPositions.contains(position)) {
            this.selectedPositions.remove(position);
        } else {
            this.selectedPositions.add(position);
        }
        notifyDataSetChanged();
    }
}
