package com.tordelix.app.views.supportchat;

import com.tordelix.app.ISupportChatCallback;
import com.tordelix.app.ISupportChatService;

class SupportChatService$1 extends ISupportChatService.Stub {
    final SupportChatService service;

    SupportChatService$1(SupportChatService service)
    {
        this.service = service;
    }

    public void start()
    {
        service.connect();
    }

    public void sendMessage(String content)
    {
        service.sendMessage(content);
    }

    public boolean registerCallback(ISupportChatCallback callback)
    {
        if (callback != null)
            return service.callbacks.register(callback);
        return false;
    }

    public void stop()
    {
        service.disconnect();
    }

    public boolean unregisterCallback(ISupportChatCallback callback)
    {
        if (callback != null)
            return service.callbacks.unregister(callback);
        return false;
    }

    public String getSessionId()
    {
        if ((service.connection != null) && (service.connection.isConnected()))
            return SupportChatService$ConnectStatus.CONNECTED.name();
        return SupportChatService$ConnectStatus.DISCONNECTED.name();
    }
}
