package com.tordelix.app.views.supportchat;

import android.text.TextUtils;

import com.tordelix.app.util.LogUtil;

import de.tavendo.autobahn.WebSocketConnectionHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

class SupportChatService$2 extends WebSocketConnectionHandler
{
    final SupportChatService service;

    SupportChatService$2(SupportChatService service)
    {
        this.service = service;
    }

    public void onOpen()
    {
        LogUtil.debug("SupportChatService", "onOpen");
        service.heartbeatHandler.scheduleHeartbeat();
    }

    public void onClose(int code, String reason)
    {
        LogUtil.debug("SupportChatService", "code:" + code + " onClose:" + reason);
        service.heartbeatHandler.cancelHeartbeat();
        service.broadcastDisconnected();
        switch (code)
        {
            case 2:
                service.broadcastKicked();
                break;
            default:
                service.broadcastDisconnected();
                break;
        }
    }

    public void onTextMessage(String payload)
    {
        LogUtil.debug("SupportChatService", "onTextMessage:" + payload);
        try
        {
            JSONObject message = new JSONObject(payload);
            boolean success = message.optBoolean("status");
            String type = message.optString("type");
            if (!success)
            {
                handleError(message);
                return;
            }
            if ((TextUtils.isEmpty(type)) || ("normal".equals(type)))
            {
                handleChatMessage(message.optJSONObject("msg"));
                return;
            }
            if ("handshaking".equals(type))
            {
                handleHandshake(message);
                return;
            }
            if ("switch_status".equals(type))
            {
                handleSwitchStatus(message);
                return;
            }
            if ("history".equals(type))
                return;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    private void handleHandshake(JSONObject msg)
    {
        if (msg != null)
        {
            String userId = msg.optString("user_id");
            String kefuId = msg.optString("kefu_id");
            String kefuName = msg.optString("kefu_name");
            String phone = msg.optString("phone");
            service.broadcastHandshake(userId, kefuId, kefuName, phone);
        }
    }

    private void handleChatMessage(JSONObject msg)
    {
        if (msg != null)
        {
            String from = msg.optString("from");
            String to = msg.optString("to");
            String content = msg.optString("content");
            String createTime = msg.optString("create_time");
            long timestamp;
            try
            {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                timestamp = format.parse(createTime).getTime();
            }
            catch (ParseException e)
            {
                timestamp = System.currentTimeMillis();
            }
            service.broadcastMessage(from, to, content, timestamp);
        }
    }

    private void handleSwitchStatus(JSONObject msg)
    {
        if (msg != null)
        {
            msg.optString("switch_to");
        }
    }

    private void handleError(JSONObject msg)
    {
        String userId = msg.optString("user_id");
        String errMsg = msg.optString("errMsg");
        service.broadcastError(userId, errMsg);
    }
}
