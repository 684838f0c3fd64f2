/*
 * Bound service that keeps one chat connection in webSocket and relays its traffic to every
 * registered ChatCallback. onCreate builds webSocket and sessionHelper, so connect, sendMessage
 * and disconnect depend on it having run first, and onDestroy disconnects before killing the
 * callback list. Outgoing text enters through sendMessage, while SocketEventListener is handed
 * this service and can reach the package-private broadcast and notify methods. Each broadcast
 * method is synchronized on the service and walks the callbacks between one beginBroadcast and its
 * finishBroadcast.
 */
package com.tordelix.app.supportchat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.tordelix.app.ChatBinder;
import com.tordelix.app.ChatCallback;
import com.tordelix.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportChatService extends Service {

    de.a.a.f webSocket;
    /**
     * Registered clients; RemoteCallbackList drops entries whose process dies and expects every
     * beginBroadcast to be paired with finishBroadcast.
     */
    RemoteCallbackList<ChatCallback> callbacks = new RemoteCallbackList<ChatCallback>();
    ChatSessionHelper sessionHelper;
    /**
     * Built during field initialisation with a reference to this service; it is the object onBind
     * hands to each client.
     */
    private ChatBinder binder = new ChatBinderStub(this);

    void connect() {
        List<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
        // Whatever CookieManager holds for the shop host becomes the single Cookie header sent
        // with the handshake.
        String cookie = CookieManager.getInstance().getCookie("m.shop.example");
        headers.add(new BasicNameValuePair("Cookie", cookie));
        de.a.a.aa options = new de.a.a.aa();
        try {
            // socketListener is already set here because field initialisers run before any method
            // of the instance can be called.
            webSocket.a("ws://chat.shop.example/kefu/websocket", null, socketListener, options, headers);
        } catch (de.a.a.k e) {
            e.printStackTrace();
        }
    }

    void sendMessage(String content) {
        try {
            // Parsing first means content that is not valid JSON is only logged by the catch below
            // and never sent.
            JSONObject jsonObject = new JSONObject(content);
            // When webSocket.a() is false the method returns without sending, notifying
            // sessionHelper or broadcasting anything.
            if (!webSocket.a()) {
                return;
            }
            webSocket.a(content);
            sessionHelper.onMessageSent();
            Logger.debug(SupportChatService.class.getSimpleName(), "sendMessage:" + content);
            String type = jsonObject.optString("type");
            // Only plain chat types are echoed to clients. Example:
            // {"type":"normal","to":"42","content":"hi"} broadcasts onMessageSent("42", "hi",
            // now); a missing type counts the same, while any other type is sent but not echoed.
            if (TextUtils.isEmpty(type) || "normal".equals(type) || "leave_a_message".equals(type)) {
                broadcastMessageAt(jsonObject.optString("to"), jsonObject.optString("content"), System.currentTimeMillis());
            }
        } catch (JSONException e) {
            Logger.error(SupportChatService.class.getSimpleName(), "sendMessage,content show be json type,content:" + content);
        }
    }

    private de.a.a.j socketListener = new SocketEventListener(this);

    synchronized void broadcastSystemMessage(String fromID, String msg) {
        try {
            // beginBroadcast throws IllegalStateException when a broadcast is already open, which
            // can happen on a reentrant call from a callback on the same thread because
            // synchronized allows reentry; the outer catch swallows it.
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onSystemMessage(fromID, msg);
                } catch (RemoteException e) {
                    // stop at the first callback that fails
                    break;
                }
            }
            callbacks.finishBroadcast();
        } catch (IllegalStateException e) {

        }
    }

    private synchronized void broadcastMessageAt(String toID, String content, long timestamp) {
        try {
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onMessageSent(toID, content, timestamp);
                } catch (RemoteException e) {
                    // stop at the first callback that fails
                    break;
                }
            }
            callbacks.finishBroadcast();
        } catch (IllegalStateException e) {

        }
    }

    private synchronized void broadcastAddressed(String fromID, String toID, String msg) {
        try {
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onAddressedMessage(fromID, toID, msg);
                } catch (RemoteException e) {
                    // stop at the first callback that fails
                    break;
                }
            }
            callbacks.finishBroadcast();
        } catch (IllegalStateException e) {
        }
    }

    synchronized void broadcastMessageWithTime(String fromID, String toID, String msg, long time) {
        try {
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onMessage(fromID, toID, msg, time);
                } catch (RemoteException e) {
                    // stop at the first callback that fails
                    break;
                }
            }
            callbacks.finishBroadcast();
        } catch (IllegalStateException e) {

        }
    }

    void disconnect() {
        webSocket.b();
    }

    synchronized void notifyConnected() {
        try {
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onConnected();
                } catch (RemoteException e) {
                    // stop at the first callback that fails
                    break;
                }
            }
            callbacks.finishBroadcast();
        } catch (IllegalStateException e) {
        }
    }

    synchronized void notifyDisconnected() {
        try {
            // Unlike the other broadcasts, a failing callback here does not stop the remaining
            // ones from hearing onDisconnected.
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).onDisconnected();
                } catch (RemoteException e) {
                    // skip the callback that fails
                    continue;
                }
            }
            callbacks.finishBroadcast();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        webSocket = new de.a.a.f();
        // sessionHelper is told about each message that sendMessage actually writes to webSocket.
        sessionHelper = new ChatSessionHelper(this);
    }

    @Override
    public void onDestroy() {
        disconnect();
        // kill unregisters every callback and makes later registrations fail, so no client is
        // called after destruction.
        callbacks.kill();
        super.onDestroy();
    }

}
