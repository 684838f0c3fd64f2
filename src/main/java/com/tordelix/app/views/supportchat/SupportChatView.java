/*
 * Callbacks a support chat screen implements to show messages, history, notices, errors, handshake
 * details, status switches, typing and connection or login changes.
 */
package com.tordelix.app.views.supportchat;

import java.util.List;

public abstract interface SupportChatView
{
    public abstract void addMessage(ChatMessage msg);

    public abstract void onDisconnected();

    public abstract void onLoginRequired();

    public abstract void setHistory(List<ChatMessage> messages);

    public abstract void showNotice(String msg);

    public abstract void showError(String user_id, String errMsg);

    public abstract void showHandshake(String kefu_id, String kefu_name, String phone);

    public abstract void showSwitchStatus(String switch_to);

    public abstract void showTyping(String errMsg);

    public abstract void showKefu(String errMsg);
}
