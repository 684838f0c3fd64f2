/*
 * Keeps the chat websocket busy by sending a JSON heartbeat through the service once 30 seconds
 * pass with nothing sent. The service calls scheduleHeartbeat when the socket opens and after
 * every successful send, so each send pushes the next heartbeat back. The heartbeat itself goes
 * through sendMessage and so schedules the following one, giving a steady 30-second beat while
 * connected. The service cancels the pending heartbeat when the socket closes.
 */
package com.tordelix.app.views.supportchat;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

// Sends a heartbeat message 30 seconds after it was last scheduled.
class SupportChatService$HeartbeatHandler extends Handler
{
    /**
     * Weak so a queued delayed message does not keep the service reachable; once the service is
     * collected, handleMessage drops the heartbeat.
     */
    private WeakReference<SupportChatService> service;

    public SupportChatService$HeartbeatHandler(SupportChatService service)
    {
        this.service = new WeakReference<>(service);
    }

    private static String buildHeartbeatMessage()
    {
        JSONObject message = new JSONObject();
        try
        {
            message.put("type", "heartbeat");
            return message.toString();
        }
        catch (JSONException e)
        {
            return "";
        }
    }

    public void scheduleHeartbeat()
    {
        // Removing the pending message first leaves at most one heartbeat queued and restarts the
        // full 30-second countdown.
        removeMessages(0);
        sendEmptyMessageDelayed(0, 30000L);
    }

    public void cancelHeartbeat()
    {
        removeMessages(0);
    }

    public void handleMessage(Message msg)
    {
        if (msg.what == 0)
        {
            SupportChatService service = this.service.get();
            if (service != null)
                service.sendMessage(buildHeartbeatMessage());
        }
    }
}
