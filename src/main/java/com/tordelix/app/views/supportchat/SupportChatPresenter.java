package com.tordelix.app.views.supportchat;

/**
 * What the chat screens (SupportChatActivity, SupportChatWindow) ask of the chat session, and what
 * SupportChatInteractorImpl reports to it from the chat service.
 */
public interface SupportChatPresenter {

    /** Binds the chat service and starts watching connectivity. */
    void start();

    /** Stops the chat, clears the session and unbinds; pairs with start. */
    void close();

    /** The screen is shown: events reach the presenter. */
    void attach();

    /** The screen is hidden. */
    void detach();

    /** Sends the text to the serving agent, or leaves it as a message when no agent serves. */
    void sendText(String text);

    /** Connects when not connected, otherwise stops the chat. */
    void ensureConnected();

    /** Opens the agent's contact (the phone of the handshake), if any. */
    void openConsultUrl();

    /** A message from the support side. */
    void addMessage(ChatMessage msg);

    /** A message this user has sent. */
    void addOutgoingMessage(ChatMessage message);

    /** The server's error for the user: shows it and the user's history. */
    void openChat(String xid, String message);

    /** The handshake: user xid is served by agent avid named fpid, reachable at consultUrl. */
    void onConsultStarted(String xid, String avid, String fpid, String consultUrl);

    /** The user was signed in elsewhere: no agent serves this chat any more. */
    void clearTarget();

    void onDisconnected();
}
