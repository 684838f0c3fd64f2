/*
 * Binds a list of tasks to the rows of a ListView, one row per element in list order. Each row
 * shows a numbered title with an optional award, and an action button whose label, colour and
 * enabled state follow the task's id and done flag. The button carries its row position as a tag,
 * so one shared click listener can tell which task was pressed.
 */
package com.tordelix.app.views.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.Task;

import java.util.List;

class TaskCenterFragment$TaskAdapter extends BaseAdapter {
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;
    private List<Task> tasks;

    /**
     * Keeps the given list itself rather than a copy, so the owner can change it and call
     * notifyDataSetChanged to refresh the rows.
     */
    public TaskCenterFragment$TaskAdapter(Context context, List<Task> tasks) {
        this.tasks = tasks;
        this.inflater = LayoutInflater.from(context);
    }

    public Task getTask(int position) {
        return this.tasks.get(position);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return this.tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return getTask(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskCenterFragment$TaskAdapter$ViewHolder holder;
        // The listener is attached only when a row is first inflated, so it must be set before the
        // list builds rows; recycled rows keep the listener they got then.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_task, parent, false);
            holder = new TaskCenterFragment$TaskAdapter$ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.task_title);
            holder.actionButton = (Button) convertView.findViewById(R.id.task_action);
            if (this.clickListener != null) {
                holder.actionButton.setOnClickListener(this.clickListener);
            }
            convertView.setTag(holder);
        } else {
            holder = (TaskCenterFragment$TaskAdapter$ViewHolder) convertView.getTag();
        }
        Task task = getTask(position);
        // Numbers rows from 1: position 0 with title T becomes 1, a separator, then T, and a
        // non-empty award is appended in brackets.
        String title = (position + 1) + "\u3001" + task.getTitle();
        if (!TextUtils.isEmpty(task.getAward())) {
            title = title + "（" + task.getAward() + "）";
        }
        holder.title.setText(title);
        // Read back as an Integer by the click listener to find the pressed task.
        holder.actionButton.setTag(Integer.valueOf(position));
        holder.actionButton.setEnabled(!task.isDone());
        holder.actionButton.setBackgroundResource(task.isDone() ? R.drawable.ic_rectangle_gray : R.drawable.ic_rectangle_red);
        // Ids 1 to 4 get fixed labels for their done and pending states; other ids set no label
        // here.
        switch (task.getId()) {
            case 1:
                holder.actionButton.setText(task.isDone() ? R.string.task_today_load_error : R.string.task_first_load);
                break;
            case 2:
                holder.actionButton.setText(task.isDone() ? R.string.shared : R.string.share);
                break;
            case 3:
                holder.actionButton.setText(task.isDone() ? R.string.followed : R.string.follow);
                break;
            case 4:
                holder.actionButton.setText(task.isDone() ? R.string.filed : R.string.fill_now);
                break;
            default:
                break;
        }
        return convertView;
    }
}
