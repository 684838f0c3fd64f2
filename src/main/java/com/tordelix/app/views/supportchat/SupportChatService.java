/*
 * Bound Android service that holds one websocket to the support chat server and relays its events
 * to registered remote callbacks. Clients bind, register an ISupportChatCallback, call start to
 * connect and sendMessage to send JSON text. Incoming frames reach ChatConnectionHandler, which
 * parses them and calls the broadcast methods, and each of those walks the RemoteCallbackList. The
 * connection and heartbeat handler are only created in onCreate, so connect and sendMessage must
 * not run before it. A heartbeat is scheduled on open and after each send, and is cancelled on
 * close.
 */
package com.tordelix.app.views.supportchat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.tordelix.app.DeviceConstant;
import com.tordelix.app.ISupportChatCallback;
import com.tordelix.app.ISupportChatService;
import com.tordelix.app.dao.ServerAddressDAO;
import com.tordelix.app.dao.model.ServerAddress;
import com.tordelix.app.util.LogUtil;
import com.tordelix.app.views.developer.DeveloperSettingsActivity;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportChatService extends Service {

    /**
     * Package-private so the nested binder can register and unregister on it; RemoteCallbackList
     * drops entries whose client process dies.
     */
    RemoteCallbackList<ISupportChatCallback> callbacks = new RemoteCallbackList<ISupportChatCallback>();
    /**
     * Built at construction, so onBind hands the same binder to every client.
     */
    private ISupportChatService.Stub binder = new SupportChatBinder(this);
    /**
     * Created in onCreate rather than at construction; the binder and connection handler reach it
     * through their service reference.
     */
    WebSocketConnection connection;
    SupportChatService$HeartbeatHandler heartbeatHandler;

    public SupportChatService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connection = new WebSocketConnection();
        heartbeatHandler = new SupportChatService$HeartbeatHandler(this);
    }

    @Override
    public void onDestroy() {
        // Closes the socket before killing the callback list; once kill runs, register returns
        // false for any later client.
        disconnect();
        callbacks.kill();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Opens the socket asynchronously; success shows up later as onOpen on connectionHandler, and
     * a WebSocketException is only printed, so callers get no result.
     */
    final void connect() {
        List<BasicNameValuePair> headers = new ArrayList<>();
        // Sends the web cookies for the cookie host with the handshake, so the chat server sees
        // the same login session as the web pages.
        String cookie = CookieManager.getInstance().getCookie(getCookieUrl());
        headers.add(new BasicNameValuePair("Cookie", cookie));

        WebSocketOptions options = new WebSocketOptions();

        try {
            // The second argument passes no subprotocols; open, close and text events all go to
            // connectionHandler.
            connection.connect(getChatUrl(), null, connectionHandler,
                    options, headers);
        } catch (WebSocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * The chat websocket: the chat host, or, while a developer server is in use, the selected
     * server's API host with the chat port set in the developer settings.
     */
    private String getChatUrl() {
        if (DeviceConstant.useCustomServer) {
            ServerAddress address = new ServerAddressDAO(this).getCurrentAddress();
            return "ws://" + address.getAddress() + ":"
                    + DeveloperSettingsActivity.getChatPort(this, address.getPort()) + "/kefu/websocket";
        }
        return "ws://chat.shop.example/kefu/websocket";
    }

    /**
     * The web host whose cookies (the login session) go with the connection.
     */
    private String getCookieUrl() {
        if (DeviceConstant.useCustomServer) {
            ServerAddress address = new ServerAddressDAO(this).getCurrentAddress();
            return "http://" + address.getDescription() + ":" + address.getWeight() + "/";
        }
        return "http://m.shop.example/";
    }

    /**
     * Validates that content is JSON, sends it only while connected, restarts the heartbeat
     * countdown, and echoes chat-type messages back to callbacks as outgoing. Non-JSON content is
     * logged and dropped; while disconnected the message is dropped silently, with no error
     * callback.
     */
    final void sendMessage(String content) {
        try {
            // Parsing before the connection check means invalid content is logged even when the
            // socket is down.
            JSONObject jsonObject = new JSONObject(content);
            if (!connection.isConnected()) {
                return;
            }
            connection.sendTextMessage(content);

            // Runs for heartbeats too, which is what keeps them recurring every 30 seconds.
            heartbeatHandler.scheduleHeartbeat();
            LogUtil.debug("SupportChatService", "sendMessage:" + content);
            String type = jsonObject.optString("type");
            // Only chat content is echoed: an empty or missing type, normal, or leave_a_message;
            // heartbeats and other control types are not.
            if (TextUtils.isEmpty(type)
                    || "normal".equals(type)
                    || "leave_a_message".equals(type)) {
                //回调Outgoing msg
                broadcastOutgoing(jsonObject.optString("to"),
                        jsonObject.optString("content"),
                        System.currentTimeMillis());
            }
        } catch (JSONException e) {
            LogUtil.error("SupportChatService", "sendMessage,content show be json type,content:" + content);
        }
    }

    /**
     * Initialized at construction, before onCreate, so it is ready when connect reads it.
     */
    private WebSocketConnectionHandler connectionHandler = new ChatConnectionHandler(this);

    /**
     * Each broadcast pairs beginBroadcast with finishBroadcast. beginBroadcast throws
     * IllegalStateException if another broadcast is already in progress, and then this round is
     * skipped entirely.
     */
    final void broadcastError(String user_id, String errMsg) {
        try {
            int N = callbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    callbacks.getBroadcastItem(i).onError(user_id, errMsg);
                } catch (RemoteException e) {
                    // A RemoteException ends the loop, so callbacks later in the list get nothing
                    // this round; finishBroadcast still runs.
                    break;
                }
            }
            callbacks.finishBroadcast();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Same broadcast pattern as broadcastError, sending onOutgoingMessage.
     */
    private void broadcastOutgoing(String from, String content, long timestamp) {
        try {
            int N = callbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    callbacks.getBroadcastItem(i).onOutgoingMessage(from, content, timestamp);
                } catch (RemoteException e) {
                    break;
                }
            }
            callbacks.finishBroadcast();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Same broadcast pattern, delivering an incoming chat message with its parsed timestamp.
     */
    final void broadcastMessage(String from, String to, String content, long timestamp) {
        try {
            int N = callbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    callbacks.getBroadcastItem(i).onMessage(from, to, content, timestamp);
                } catch (RemoteException e) {
                    break;
                }
            }
            callbacks.finishBroadcast();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Same broadcast pattern, passing the handshake fields on unchanged.
     */
    final void broadcastHandshake(String user_id, String kefu_id, String kefu_name,
            String phone) {
        try {
            int N = callbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    callbacks.getBroadcastItem(i).onHandshake(user_id, kefu_id, kefu_name, phone);
                } catch (RemoteException e) {
                    break;
                }
            }
            callbacks.finishBroadcast();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * The library then reports the close through onClose, which cancels the heartbeat and notifies
     * callbacks.
     */
    final void disconnect() {
        connection.disconnect();
    }

    /**
     * Same broadcast pattern, sending onKicked.
     */
    final void broadcastKicked() {
        try {
            int n = callbacks.beginBroadcast();
            for (int i = 0; i < n; i++) {
                try {
                    callbacks.getBroadcastItem(i).onKicked();
                } catch (RemoteException e) {
                    break;
                }
            }
            callbacks.finishBroadcast();
        } catch (IllegalStateException ignored) {
        }
    }

    final void broadcastDisconnected() {
        try {
            int n = callbacks.beginBroadcast();
            for (int i = 0; i < n; i++) {
                try {
                    callbacks.getBroadcastItem(i).onDisconnected();
                } catch (RemoteException e) {
                    // Here a failing callback is skipped and the loop goes on, so the rest still
                    // hear about the disconnect.
                    continue;
                }
            }
            callbacks.finishBroadcast();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Remote entry point; it holds a strong reference to the service and forwards each call
     * directly.
     */
    private static class SupportChatBinder extends ISupportChatService.Stub {
        final SupportChatService service;

        SupportChatBinder(SupportChatService service)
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

        /**
         * Null is rejected with false; register itself returns false once the list has been killed
         * in onDestroy.
         */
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

        /**
         * Reports CONNECTED only when the socket exists and is connected, otherwise DISCONNECTED;
         * CONNECTING is never returned.
         */
        public String getSessionId()
        {
            if ((service.connection != null) && (service.connection.isConnected()))
                return SupportChatService$ConnectStatus.CONNECTED.name();
            return SupportChatService$ConnectStatus.DISCONNECTED.name();
        }
    }

    /**
     * Receives the library's socket events and turns them into service broadcasts and heartbeat
     * changes.
     */
    private static class ChatConnectionHandler extends WebSocketConnectionHandler
    {
        final SupportChatService service;

        ChatConnectionHandler(SupportChatService service)
        {
            this.service = service;
        }

        public void onOpen()
        {
            LogUtil.debug("SupportChatService", "onOpen");
            // Starts the first heartbeat countdown as soon as the socket is open.
            service.heartbeatHandler.scheduleHeartbeat();
        }

        public void onClose(int code, String reason)
        {
            LogUtil.debug("SupportChatService", "code:" + code + " onClose:" + reason);
            // Cancelling first stops a queued heartbeat from firing against the closed socket.
            service.heartbeatHandler.cancelHeartbeat();
            service.broadcastDisconnected();
            switch (code)
            {
                // Close code 2 is also reported to callbacks as onKicked.
                case 2:
                    service.broadcastKicked();
                    break;
                default:
                    service.broadcastDisconnected();
                    break;
            }
        }

        /**
         * Dispatches a frame by status, then by type: failed frames go to handleError, chat frames
         * to handleChatMessage, and handshaking and switch_status to their handlers. History and
         * unknown types are ignored, and malformed JSON is only printed.
         */
        public void onTextMessage(String payload)
        {
            LogUtil.debug("SupportChatService", "onTextMessage:" + payload);
            try
            {
                JSONObject message = new JSONObject(payload);
                // optBoolean defaults to false, so a frame with no status, such as
                // {"type":"normal"}, is treated as an error.
                boolean success = message.optBoolean("status");
                String type = message.optString("type");
                if (!success)
                {
                    handleError(message);
                    return;
                }
                if ((TextUtils.isEmpty(type)) || ("normal".equals(type)))
                {
                    // optJSONObject yields null when msg is absent or not an object, which
                    // handleChatMessage checks.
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
            // Fields are read from the top-level frame; a missing field becomes an empty string
            // through optString.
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
                    // Parses create_time in the device's default time zone; an empty or malformed
                    // value falls back to the receive time.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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
            // msg is never null here because it comes from a successful parse; a missing errMsg
            // reaches callbacks as an empty string.
            String userId = msg.optString("user_id");
            String errMsg = msg.optString("errMsg");
            service.broadcastError(userId, errMsg);
        }
    }
}
