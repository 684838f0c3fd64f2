/*
 * Grid adapter for a month calendar laid out in whole weeks. setMonth computes the cell layout and
 * day numbers from a calendar. notifyDataSetChanged maps the shared list of sign records onto
 * per-cell coin counts. getView draws each cell as either its day number or its coin reward. The
 * list is owned by the activity, which refills it and then calls notifyDataSetChanged, so setMonth
 * must run first to size the arrays for the month.
 */
package com.tordelix.app.views.account;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.SignStatistics;

import java.util.Calendar;
import java.util.List;

class SignStatisticsActivity$CalendarAdapter extends BaseAdapter {
    /**
     * Holds one entry per cell, parallel to dayNumbers; a positive value replaces the day number
     * with a coin label.
     */
    private int[] coinsPerDay;
    private int dayCount;
    private int firstWeekday;
    private int[] dayNumbers;
    private int today;
    private List<SignStatistics.SignCalendar> signCalendars;

    public SignStatisticsActivity$CalendarAdapter(List<SignStatistics.SignCalendar> days) {
        this.signCalendars = days;
        setMonth(Calendar.getInstance());
    }

    public Integer getDayNumber(int position) {
        return Integer.valueOf(this.dayNumbers[position]);
    }

    // Grid padded to whole weeks: tail of the previous month, this month, head of the next month.
    public void setMonth(Calendar calendar) {
        // Read before the calendar is moved, so today refers to the date passed in. Note that
        // setMonth changes the caller's calendar object.
        this.today = calendar.get(5);
        calendar.set(5, 1);
        this.firstWeekday = calendar.get(7) - 1;
        this.dayCount = calendar.getActualMaximum(5);
        // Pads the leading cells plus the month up to a multiple of 7. E.g. firstWeekday 3 and
        // dayCount 30 give 33; 33 % 7 = 5 and (7-5) % 7 = 2, so 35 cells. The outer % 7 makes the
        // padding 0, not 7, when the count is already whole.
        int totalDays = this.firstWeekday + this.dayCount + ((7 - ((this.firstWeekday + this.dayCount) % 7)) % 7);
        this.dayNumbers = new int[totalDays];
        this.coinsPerDay = new int[totalDays];
        calendar.add(5, -1);
        int lastDay = calendar.getActualMaximum(5);
        for (int i = 0; i < this.firstWeekday; i++) {
            // Leading cells count up to the previous month's last day, e.g. lastDay 31 with 3
            // leading cells gives 29, 30, 31.
            this.dayNumbers[i] = (lastDay - (this.firstWeekday - 1)) + i;
        }
        for (int i2 = 0; i2 < this.dayCount; i2++) {
            this.dayNumbers[this.firstWeekday + i2] = i2 + 1;
        }
        // Trailing cells restart at 1, e.g. 1 and 2 in the 35-cell example.
        for (int i3 = 0; i3 < (this.dayNumbers.length - this.firstWeekday) - this.dayCount; i3++) {
            this.dayNumbers[this.firstWeekday + this.dayCount + i3] = i3 + 1;
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.dayNumbers.length;
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return getDayNumber(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        SignStatisticsActivity$CalendarAdapter$ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sign_calendar, parent, false);
            holder = new SignStatisticsActivity$CalendarAdapter$ViewHolder();
            holder.dayText = (TextView) convertView.findViewById(R.id.tv_sign_day);
            holder.coinText = (TextView) convertView.findViewById(R.id.tv_coin_num);
            holder.coinIcon = (ImageView) convertView.findViewById(R.id.iv_coin);
            convertView.setTag(holder);
        } else {
            holder = (SignStatisticsActivity$CalendarAdapter$ViewHolder) convertView.getTag();
        }
        holder.dayText.setText(String.valueOf(this.dayNumbers[position]));
        holder.coinIcon.setVisibility(8);
        boolean isCurrentMonth = position >= this.firstWeekday && position < this.firstWeekday + this.dayCount;
        holder.dayText.setTextColor(isCurrentMonth ? -16777216 : Color.parseColor("#999999"));
        // Today's cell is at firstWeekday + today - 1, e.g. the 10th with 3 leading cells is
        // position 12.
        if (position == (this.firstWeekday + this.today) - 1) {
            holder.dayText.setTextColor(Color.parseColor("#de4e96"));
        }
        if (this.coinsPerDay[position] > 0) {
            holder.dayText.setVisibility(8);
            holder.coinText.setVisibility(0);
            holder.coinIcon.setVisibility(0);
            holder.coinText.setText(convertView.getContext().getString(R.string.tip_coinOnly, Integer.valueOf(this.coinsPerDay[position])));
        } else {
            holder.dayText.setVisibility(0);
            holder.coinText.setVisibility(8);
            holder.coinIcon.setVisibility(8);
        }
        return convertView;
    }

    @Override // android.widget.BaseAdapter
    public void notifyDataSetChanged() {
        // Zeroing first clears counts from an earlier fill that the new list no longer contains.
        for (int i = 0; i < this.coinsPerDay.length; i++) {
            this.coinsPerDay[i] = 0;
        }
        for (SignStatistics.SignCalendar item : this.signCalendars) {
            // Day d of the shown month maps to cell firstWeekday + d - 1, the same offset used for
            // today.
            this.coinsPerDay[((this.firstWeekday + item.getDay()) - 1)] = item.getCoins();
        }
        super.notifyDataSetChanged();
    }
}
