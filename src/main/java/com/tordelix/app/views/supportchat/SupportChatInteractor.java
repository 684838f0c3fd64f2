/*
 * Declares the chat operations a presenter can call: connecting, disconnecting and pausing,
 * sending text and page events, loading history by id, and creating, adding, finding, removing or
 * clearing messages.
 */
package com.tordelix.app.views.supportchat;

import com.tordelix.app.event.BrowsingEvent;

import java.util.List;

public interface SupportChatInteractor {

    void pauseChat();

    void sendMessage(String message, String contentType);

    List<ChatMessage> loadHistory(String fakeId);

    void disconnect();

    void connect();

    void setDraft(String draft);

    void sendPageEvent(String id, BrowsingEvent.PageType type, String url);

    SupportChatService$ConnectStatus getConnectStatus();

    ChatMessage findMessage(String id);

    void addMessage(ChatMessage chatMessage);

    ChatMessage createMessage(String message);

    void removeMessage(ChatMessage chatMessage);

    void clearMessages();
}
