/*
 * Stand-in for the Autobahn Android WebSocket client (not served by any registry): a WebSocket
 * connection with Autobahn's API, handed on to the Java-WebSocket client
 * (org.java-websocket:Java-WebSocket). That client works on its own thread; its events are
 * passed to the WebSocketConnectionHandler on the main looper, as Autobahn does.
 */
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebSocketConnection {
    private static final String TAG = "WebSocketConnection";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Client client;

    /**
     * Starts connecting and returns at once; onOpen or onClose(CLOSE_CANNOT_CONNECT, ..) follows.
     * Throws only when already connected or when the URI is not a ws:// or wss:// URI with a host.
     */
    public void connect(String wsUri, String[] wsSubprotocols, WebSocketConnectionHandler wsHandler,
                        WebSocketOptions options, List<BasicNameValuePair> headers) throws WebSocketException {
        if (isConnected()) {
            throw new WebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid WebSockets URI");
        }
        if (!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme())) {
            throw new WebSocketException("unsupported scheme for WebSockets URI");
        }
        if (uri.getHost() == null) {
            throw new WebSocketException("no host specified in WebSockets URI");
        }

        Map<String, String> httpHeaders = new HashMap<String, String>();
        if (headers != null) {
            for (BasicNameValuePair header : headers) {
                httpHeaders.put(header.getName(), header.getValue());
            }
        }
        Draft_6455 draft;
        if (wsSubprotocols != null) {
            List<IProtocol> protocols = new ArrayList<IProtocol>();
            for (String protocol : wsSubprotocols) {
                protocols.add(new Protocol(protocol));
            }
            draft = new Draft_6455(Collections.<IExtension>emptyList(), protocols);
        } else {
            draft = new Draft_6455();
        }

        // Of the WebSocketOptions, only the socket connect timeout is used here. The payload and
        // frame size limits, TCP no-delay and the other settings that Autobahn applies to its
        // connection are ignored in this stub.
        client = new Client(uri, draft, httpHeaders, options.getSocketConnectTimeout(), wsHandler);
        client.connect();
    }

    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    public void sendTextMessage(String payload) {
        client.send(payload);
    }

    public void disconnect() {
        if (client != null) {
            client.close(CloseFrame.NORMAL);
        }
    }

    private class Client extends WebSocketClient {
        private final WebSocketConnectionHandler wsHandler;
        private volatile boolean opened;

        Client(URI uri, Draft_6455 draft, Map<String, String> headers, int connectTimeout,
               WebSocketConnectionHandler wsHandler) {
            super(uri, draft, headers, connectTimeout);
            this.wsHandler = wsHandler;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            opened = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    wsHandler.onOpen();
                }
            });
        }

        @Override
        public void onMessage(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    wsHandler.onTextMessage(message);
                }
            });
        }

        @Override
        public void onClose(int code, final String reason, boolean remote) {
            final int closeCode;
            if (!opened) {
                closeCode = WebSocketConnectionHandler.CLOSE_CANNOT_CONNECT;
            } else if (code == CloseFrame.NORMAL) {
                closeCode = WebSocketConnectionHandler.CLOSE_NORMAL;
            } else if (code == CloseFrame.PROTOCOL_ERROR) {
                closeCode = WebSocketConnectionHandler.CLOSE_PROTOCOL_ERROR;
            } else {
                closeCode = WebSocketConnectionHandler.CLOSE_CONNECTION_LOST;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    wsHandler.onClose(closeCode, reason);
                }
            });
        }

        /**
         * The client closes the connection after an error, so onClose reports it.
         */
        @Override
        public void onError(Exception ex) {
            Log.w(TAG, "WebSocket error", ex);
        }
    }
}
