package com.tordelix.app.views.message;

import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.MessageBadgeEvent;
import com.tordelix.app.mvp.MvpBasePresenter;
import com.tordelix.app.net.model.Message;
import com.tordelix.app.net.model.Message;
import com.tordelix.app.net.model.MessageBadge;
import com.tordelix.app.net.model.UserInfo;
import com.tordelix.app.service.SyncService;
import com.tordelix.app.views.supportchat.ChatMessage;
import com.tordelix.app.views.supportchat.ChatMessageDAO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterPresenter extends MvpBasePresenter<MessageCenterPresenter$MessageCenterView> {

    private List<Message> messages;
    private ChatMessageDAO chatMessageDao;
    private MessageDAO messageDao;

    private void loadMessages() {
        if (messages == null) {
            messages = new ArrayList<>();
        }

        messages.clear();

        // load kefu message
        Message message = new Message();
        message.setType(Message.MessageType.SUPPORT);
        UserInfo userInfo = TordeLixApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            ChatMessage kefu = chatMessageDao.findLatestByUid(userInfo.getUid());
            if (kefu != null) {
                message.setCreatedTimeMillis(kefu.getTime());
                message.setContent(kefu.getContent());
            } else {
                message.setContent("");
                message.setCreatedTimeMillis(0L);
            }
        } else {
            message.setContent("");
            message.setCreatedTimeMillis(0L);
        }
        messages.add(message);

        // load other message
        for (Message.MessageType type : Message.MessageType.values()) {
            Message temp = messageDao.findLatestByType(type);
            if (temp == null && type != Message.MessageType.SUPPORT) {
                temp = new Message();
                temp.setType(type);
                temp.setContent("");
                temp.setCreatedTimeMillis(0L);
            }
            if (temp != null) {
                messages.add(temp);
            }
        }

        getView().showMessages(messages);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void resetBadge(Message message) {
        MessageBadge messageBadge = TordeLixApplication.getInstance().getMessageBadge();
        if (messageBadge == null) {
            return;
        }

        switch (message.getType()) {
            case SUPPORT:
                messageBadge.setKefu(0);
                break;
            case VIP:
                messageBadge.setMember(0);
                break;
            case ACTIVITY:
                messageBadge.setActivity(0);
                break;
            case DELIVERY:
                messageBadge.setLogistics(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void attachView(MessageCenterPresenter$MessageCenterView view) {
        super.attachView(view);
        messageDao = new MessageDAO(getView().getContext());
        chatMessageDao = new ChatMessageDAO(getView().getContext());
    }

    @Override
    public void onStart() {
        super.onStart();

        loadMessages();

        EventBus.getDefault().register(this);

        getView().showBadge(TordeLixApplication.getInstance().getMessageBadge());

        SyncService.startSyncMessageBadge(getView().getContext());
    }

    public void onEvent(MessageBadgeEvent event) {
        if (isViewAttached()) {
            getView().showBadge(event.badge);
        }
    }
}
