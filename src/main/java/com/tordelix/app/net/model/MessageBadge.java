package com.tordelix.app.net.model;

import lombok.Data;

/**
 * Unread counts per message type: kefu (support), member (vip), logistics (delivery), activity.
 */
@Data
public class MessageBadge {
    private int kefu;
    private int member;
    private int logistics;
    private int activity;
}
