package com.tordelix.app.views.message;

import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

class MessageCenterActivity$MessageCenterAdapter$ViewHolder
{
  BadgeView badge;
  TextView contentView;
  ImageView icon;
  TextView timeView;
  TextView titleView;
}
