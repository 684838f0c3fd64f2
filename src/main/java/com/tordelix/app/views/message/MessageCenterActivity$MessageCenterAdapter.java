package com.tordelix.app.views.message;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.tordelix.app.net.model.Message;
import com.tordelix.app.net.model.MessageBadge;
import com.tordelix.app.views.supportchat.MessageTimeUtils;

import java.util.List;

public class MessageCenterActivity$MessageCenterAdapter
  extends BaseAdapter
{
  private MessageBadge badge;
  private List<Message> messages;
  
  public MessageCenterActivity$MessageCenterAdapter(List<Message> messages)
  {
    this.messages = messages;
  }
  
  @Override
  public int getCount()
  {
    return this.messages.size();
  }
  
  public Message getMessage(int position)
  {
    return this.messages.get(position);
  }
  
  @Override
  public Object getItem(int position)
  {
    return getMessage(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    MessageCenterActivity$MessageCenterAdapter$ViewHolder holder;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(parent.getContext()).inflate(2130903265, parent, false);

      holder = new MessageCenterActivity$MessageCenterAdapter$ViewHolder();

      holder.icon = (ImageView) convertView.findViewById(2131558949);
      holder.titleView = (TextView) convertView.findViewById(2131559058);
      holder.contentView = (TextView) convertView.findViewById(2131558954);
      holder.timeView = (TextView) convertView.findViewById(2131559064);

      holder.badge = new BadgeView(parent.getContext(), holder.icon);
      holder.badge.setTypeface(Typeface.DEFAULT);
      holder.badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      holder.badge.setBackgroundResource(2130837570);
      holder.badge.setText("0");
      holder.badge.hide();

      convertView.setTag(holder);
    }
    else
    {
      holder = (MessageCenterActivity$MessageCenterAdapter$ViewHolder) convertView.getTag();
    }

    Message message = getMessage(position);
    holder.titleView.setText(message.getSenderName());

    if (!TextUtils.isEmpty(message.getContent()))
    {
      holder.contentView.setText(message.getContent());
      holder.contentView.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.contentView.setVisibility(View.GONE);
    }

    if (message.getCreatedTimeMillis() > 0)
    {
      String time = MessageTimeUtils.formatTime(parent.getContext(), message.getCreatedTimeMillis());
      holder.timeView.setText(time);
      holder.timeView.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.timeView.setVisibility(View.INVISIBLE);
    }

    int count = 0;
    switch (message.getType())
    {
      case SUPPORT:
        holder.titleView.setText(2131099969);
        holder.icon.setImageResource(2130837837);
        if (this.badge != null) {
          count = this.badge.getKefu();
        }
        break;
      case VIP:
        holder.titleView.setText(2131099970);
        holder.icon.setImageResource(2130837838);
        if (this.badge != null) {
          count = this.badge.getMember();
        }
        break;
      case DELIVERY:
        holder.titleView.setText(2131099966);
        holder.icon.setImageResource(2130837836);
        if (this.badge != null) {
          count = this.badge.getLogistics();
        }
        break;
      case ACTIVITY:
        holder.titleView.setText(2131099963);
        holder.icon.setImageResource(2130837835);
        if (this.badge != null) {
          count = this.badge.getActivity();
        }
        break;
      default:
        break;
    }

    if (count > 0)
    {
      holder.badge.setText(String.valueOf(count));
      holder.badge.show();
      Context context = parent.getContext();
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
              context.getResources().getDisplayMetrics());
      layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
              context.getResources().getDisplayMetrics());
      layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
      holder.badge.setGravity(Gravity.CENTER);
      holder.badge.setPadding(0, 0, 0, 0);
      holder.badge.setLayoutParams(layoutParams);
    }
    else
    {
      holder.badge.hide();
    }

    return convertView;
  }
  
  public void setBadge(MessageBadge badge)
  {
    this.badge = badge;
  }
}
