package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * A pushed message, as received from push_msg and as stored by MessageDAO. id is the local row id
 * and stays null until the message is saved; msgId is the server's id.
 */
@Data
public class Message {
    private Integer id;
    private String msgId;
    private MessageType type;
    private long createdTimeMillis;
    private int status;
    private String link;
    private String senderId;
    private String senderName;
    private String receiverId;
    private String receiverName;
    private int read;
    private String title;
    private String content;
    private String[] image;

    /**
     * flag is the value sent as the "source" parameter and stored in the "type" column. The
     * flags match the keys of MessageBadge; a push with source "activity" is an ACTIVITY message.
     */
    public enum MessageType {
        @SerializedName("kefu")
        SUPPORT("kefu"),
        @SerializedName("member")
        VIP("member"),
        @SerializedName("logistics")
        DELIVERY("logistics"),
        @SerializedName("activity")
        ACTIVITY("activity");

        public final String flag;

        MessageType(String flag) {
            this.flag = flag;
        }

        /**
         * Returns null when no type has the given flag.
         */
        public static MessageType rawFromValue(String value) {
            for (MessageType type : values()) {
                if (type.flag.equals(value)) {
                    return type;
                }
            }
            return null;
        }
    }
}
