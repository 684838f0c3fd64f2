/*
 * Stand-in for the Autobahn Android WebSocket client (not served by any registry): connection
 * options. Only the defaults are used; of them the socket connect timeout matters here.
 */
package de.tavendo.autobahn;

public class WebSocketOptions {
    private int socketConnectTimeout = 6000;

    public WebSocketOptions() {
    }

    /**
     * In milliseconds.
     */
    public int getSocketConnectTimeout() {
        return socketConnectTimeout;
    }
}
