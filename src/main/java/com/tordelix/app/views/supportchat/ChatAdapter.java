package com.tordelix.app.views.supportchat;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordelix.app.R;

import java.util.List;

/**
 * The chat rows of SupportChatActivity and SupportChatWindow. The list is shared with the screen,
 * which changes it and then calls notifyDataSetChanged. Chat messages sent by the current user are
 * shown on the right, the agent's on the left; an agent notice (type 1) is a centred line; the
 * welcome message (type 3) is an agent row with HTML content. A row shows its time when it is the
 * first one or comes more than five minutes after the row before.
 */
public class ChatAdapter extends BaseAdapter {

    private static final int TYPE_INCOMING = 0;
    private static final int TYPE_OUTGOING = 1;
    private static final int TYPE_NOTICE = 2;

    private static final long TIME_GAP = 5 * 60 * 1000L;

    private Context context;
    private List<ChatMessage> messages;
    private LayoutInflater inflater;

    /** The current chat user's id; that user's messages are the outgoing ones. */
    private String notice;

    public ChatAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Sets the current chat user's id (null while none is known).
     */
    public void setNotice(String userId) {
        this.notice = userId;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = getItem(position);
        if (message.getType() != null && message.getType().intValue() == 1) {
            return TYPE_NOTICE;
        }
        if (message.getType() != null && message.getType().intValue() == 0
                && message.getFrom() != null && message.getFrom().equals(notice)) {
            return TYPE_OUTGOING;
        }
        return TYPE_INCOMING;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (convertView == null) {
            int layout;
            if (viewType == TYPE_NOTICE) {
                layout = R.layout.list_item_chat_notice;
            } else if (viewType == TYPE_OUTGOING) {
                layout = R.layout.list_item_chat_outgoing;
            } else {
                layout = R.layout.list_item_chat_incoming;
            }
            convertView = inflater.inflate(layout, parent, false);
        }
        ChatMessage message = getItem(position);

        TextView timeView = (TextView) convertView.findViewById(R.id.text_chat_time);
        long lastTime = position > 0 ? getItem(position - 1).getTime() : 0;
        if (position == 0 || message.getTime() - lastTime > TIME_GAP) {
            timeView.setText(MessageTimeUtils.formatTime(context, message.getTime()));
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }

        TextView contentView = (TextView) convertView.findViewById(R.id.text_chat_content);
        if (viewType == TYPE_NOTICE) {
            contentView.setText(context.getString(R.string.consult_agent_notice, message.getTitle()));
        } else if (message.getType() != null && message.getType().intValue() == 3) {
            contentView.setText(Html.fromHtml(message.getContent()));
        } else {
            contentView.setText(TextUtils.isEmpty(message.getContent()) ? "" : message.getContent());
        }
        return convertView;
    }
}
