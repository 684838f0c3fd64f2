/*
 * Stand-in for the Autobahn Android WebSocket client (not served by any registry): the callbacks
 * of a connection, all called on the main thread. onClose gets one of the CLOSE_* codes below
 * (Autobahn's own codes, not the WebSocket protocol's) and a reason text.
 */
package de.tavendo.autobahn;

public class WebSocketConnectionHandler {
    public static final int CLOSE_NORMAL = 1;
    public static final int CLOSE_CANNOT_CONNECT = 2;
    public static final int CLOSE_CONNECTION_LOST = 3;
    public static final int CLOSE_PROTOCOL_ERROR = 4;

    public void onOpen() {
    }

    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }
}
