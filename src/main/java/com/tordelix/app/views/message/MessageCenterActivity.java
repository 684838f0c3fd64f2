package com.tordelix.app.views.message;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpActivity;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.Message;
import com.tordelix.app.net.model.Message;
import com.tordelix.app.net.model.MessageBadge;
import com.tordelix.app.views.supportchat.SupportChatActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends MvpActivity
        implements MessageCenterPresenter$MessageCenterView {
    private ListView listView;

    private MessageCenterActivity$MessageCenterAdapter adapter;
    private List<Message> messages;

    @Override
    public void showBadge(MessageBadge badge) {
        adapter.setBadge(badge);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessages(List<Message> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected MvpPresenter createPresenter() {
        return newPresenter();
    }

    void onMessageClicked(int position) {
        Message message = adapter.getMessage(position);
        if (message.getType() == Message.MessageType.SUPPORT) {
            // kefu
            startActivity(new Intent(getContext(), SupportChatActivity.class));
        } else {
            startActivity(MessageListActivity.createIntent(getContext(), message.getType()));
        }
        // do reset
        ((MessageCenterPresenter) presenter).resetBadge(message);
    }

    protected MessageCenterPresenter newPresenter() {
        return new MessageCenterPresenter();
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2130903089);
        ButterKnife.inject(this);

        setTitle(2131099965);

        setTitleBadge(2130837777, 2130837566);

        messages = new ArrayList<>();
        adapter = new MessageCenterActivity$MessageCenterAdapter(messages);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
    }
}
