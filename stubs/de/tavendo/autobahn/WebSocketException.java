/*
 * Stand-in for the Autobahn Android WebSocket client (not served by any registry): thrown by
 * WebSocketConnection.connect when the connection cannot even be started.
 */
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}
