/*
 * Connection states for the support chat; the binder reports only CONNECTED or DISCONNECTED.
 */
package com.tordelix.app.views.supportchat;

public enum SupportChatService$ConnectStatus {CONNECTED, CONNECTING, DISCONNECTED}
