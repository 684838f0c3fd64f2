package com.tordelix.app.views.supportchat;

import lombok.Data;

/**
 * One row of the support chat, as shown by ChatAdapter and stored by ChatMessageDAO.
 * type 0 is a chat message, 1 the notice that an agent (title: the agent's name) took over the
 * chat, 3 the daily welcome message (HTML content). from is the sender's id: the user's own id for
 * outgoing messages, the agent's id otherwise.
 */
@Data
public class ChatMessage {
    /** Local row id; null until ChatMessageDAO saves the message. */
    private Long id;
    /** The chat user the message belongs to (the user id of the handshake). */
    private String userId;
    private Integer type;
    private int status;
    private String from;
    private String to;
    private String title;
    private String content;
    /** Creation time in milliseconds. */
    private long time;
}
