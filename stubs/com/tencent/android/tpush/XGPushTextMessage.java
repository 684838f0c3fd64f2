/*
 * Stand-in for the XG push SDK (not served by any registry): a pass-through (text) message.
 * The custom content is the JSON string of the message's key-value pairs.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String content;
    private final String customContent;

    XGPushTextMessage(String content, String customContent) {
        this.content = content;
        this.customContent = customContent;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [content=" + content + ", customContent=" + customContent + "]";
    }
}
